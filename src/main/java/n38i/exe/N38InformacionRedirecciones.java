package n38i.exe;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Lo que necesita una redireccion: los valores de nombre NOMBRES y la url del SGSD del n38dominio
 */
public class N38InformacionRedirecciones {
	private static final String[] NOMBRES = { "ip", "n38loginasociado", "n38urlfinal", "n38uidsesion",
			"n38dominiocomuncookie", "n38uidsistemaxlnets" };
	private HashMap<String, String> valores = new HashMap<String, String>();
	private String urlSGSD = null;

	/**
	 * Los valores de los parametros, la url del SGSD del n38dominio
	 */
	public N38InformacionRedirecciones(Document n38Dominio, HashMap parametros) {
		for (String nombre : NOMBRES)
			valores.put(nombre, (String) parametros.get(nombre));
		urlSGSD = getUrlSGSD(n38Dominio);
	}

	/**
	 * Los valores de la sesion, la url del SGSD del n38dominio de la sesion
	 */
	public N38InformacionRedirecciones(Document docSesion, String urlFinal) throws N38ParameterException {
		N38ManejoXML manejoXML = new N38ManejoXML();

		for (String nombre : NOMBRES) {
			valores.put(nombre, primero(manejoXML.obtenerAtributoDeXMLSimple(docSesion, nombre)));
		}
		valores.put("n38urlfinal", urlFinal);
		urlSGSD = getUrlSGSD(N38GestorDominios.getInstancia()
				.getN38Dominio(primero(manejoXML.obtenerAtributoDeXMLSimple(docSesion, "n38dominiouid")), null));
	}

	private static String primero(List lista) {
		return lista.isEmpty() ? null : (String) lista.get(0);
	}

	private String getUrlSGSD(Document n38Dominio) {
		String[] urls = N38GestorDominios.getInstancia().getParametroDominio(n38Dominio, "n38urlsgsd");
		return (urls != null) ? urls[0] : null;
	}

	/**
	 * Un parametro de la request con uno de los nombres sustituye su valor
	 */
	public void recuperarParametrosRequest(HttpServletRequest request) {
		for (String nombre : NOMBRES) {
			if (request.getParameter(nombre) != null)
				valores.put(nombre, request.getParameter(nombre));
		}
	}

	public String getIp() {
		return valores.get("ip");
	}

	public String getUrlAppLogin() {
		return valores.get("n38loginasociado");
	}

	public String getUrlFinal() {
		return valores.get("n38urlfinal");
	}

	public String getUidSesionGlobal() {
		return valores.get("n38uidsesion");
	}

	public String getN38DominioComunCookie() {
		return valores.get("n38dominiocomuncookie");
	}

	public String getN38uidsistemaxlents() {
		return valores.get("n38uidsistemaxlnets");
	}

	public String getUrlSGSD() {
		return urlSGSD;
	}
}
