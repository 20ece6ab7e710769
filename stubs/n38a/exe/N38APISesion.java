/*
 * Sustituto del cliente del servicio de sesiones, que no se tiene aqui: no es el cliente real.
 * Lee las sesiones del fichero n38sesiones.xml, a su lado, un <elementos> por sesion.
 */
package n38a.exe;

import java.io.InputStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class N38APISesion {

	/**
	 * Devuelve la sesion de la cookie n38UidSesion, con raiz <elementos>,
	 * o null si no hay cookie o sesion
	 */
	public Document n38APISesionValida(HttpServletRequest request) {
		String uidSesion = null;

		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (cookie.getName().equals("n38UidSesion"))
					uidSesion = cookie.getValue();
			}
		}
		if (uidSesion == null)
			return null;

		try (InputStream fichero = getClass().getResourceAsStream("/n38sesiones.xml")) {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			NodeList sesiones = builder.parse(fichero).getElementsByTagName("elementos");

			for (int i = 0; i < sesiones.getLength(); i++) {
				Element sesion = (Element) sesiones.item(i);
				if (uidSesion.equals(sesion.getElementsByTagName("n38uidsesion").item(0).getTextContent().trim())) {
					Document docSesion = builder.newDocument();
					docSesion.appendChild(docSesion.importNode(sesion, true));
					return docSesion;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
