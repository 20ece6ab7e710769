/*
 * Keeps a process-wide cache of n38dominio entries read from the classpath resource
 * n38dominios.xml, each copied into its own DOM document. getInstancia creates the single instance
 * on first use, which opens the log and loads the cache. refrescaCache can reload the cache later
 * and reports the uid of each entry. getN38Dominio picks an entry by uid or by ip prefix, and both
 * getParametroDominio overloads read the text of a named element from an entry. Every method that
 * reads or replaces the cached list is synchronized on the instance.
 */
package n38i.exe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Guarda los n38dominios del fichero n38dominios.xml, un documento por n38dominio
 */
public class N38GestorDominios {
	private static N38GestorDominios instancia = null;
	private List<Document> n38Dominios = new ArrayList<Document>();
	private N38ManejoXML manejoXML = new N38ManejoXML();
	private N38InterfaceLog log = null;

	private N38GestorDominios() {
		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);
		refrescaCache();
	}

	public static synchronized N38GestorDominios getInstancia() {
		if (instancia == null)
			instancia = new N38GestorDominios();
		return instancia;
	}

	/**
	 * Lee de nuevo el fichero de n38dominios y devuelve los que guarda
	 */
	public synchronized StringBuffer refrescaCache() {
		StringBuffer resultado = new StringBuffer();
		// Entries go into a fresh list that replaces the cache only after the whole file is read,
		// so a failed reload keeps the previous entries.
		List<Document> dominiosLeidos = new ArrayList<Document>();

		try (InputStream fichero = getClass().getResourceAsStream("/n38dominios.xml")) {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			NodeList nodos = builder.parse(fichero).getElementsByTagName("n38dominio");

			for (int i = 0; i < nodos.getLength(); i++) {
				// Each match is deep-imported into its own document, so later lookups by tag name
				// see only that entry's elements.
				Document n38Dominio = builder.newDocument();
				n38Dominio.appendChild(n38Dominio.importNode(nodos.item(i), true));
				dominiosLeidos.add(n38Dominio);
				// An entry without n38dominiouid makes getParametroDominio return null, so
				// indexing [0] throws and the whole reload is abandoned.
				resultado.append("n38dominio -> ").append(getParametroDominio(n38Dominio, "n38dominiouid")[0]).append("\n");
			}
			n38Dominios = dominiosLeidos;
		} catch (Exception e) {
			log.getCat(1, "N38GestorDominios - refrescaCache - ERROR -> " + e);
			resultado.append("ERROR -> ").append(e).append("\n");
		}
		log.getCat(1, "N38GestorDominios - refrescaCache -> " + resultado);
		return resultado;
	}

	/**
	 * Devuelve el n38dominio de uid indicado o, sin uid, el primero
	 * cuyas n38ips sean prefijo de la ip
	 */
	public synchronized Document getN38Dominio(String uid, String ip) throws N38ParameterException {
		for (Document n38Dominio : n38Dominios) {
			if (uid != null) {
				if (uid.equals(getParametroDominio(n38Dominio, "n38dominiouid")[0]))
					return n38Dominio;
			} else if (ip != null) {
				for (Object prefijo : manejoXML.obtenerAtributoDeXMLSimple(n38Dominio, "n38ips")) {
					if (ip.startsWith((String) prefijo))
						return n38Dominio;
				}
			}
		}
		log.getCat(1, "N38GestorDominios - getN38Dominio - n38dominio NO ENCONTRADO uid -> " + uid + " ip -> " + ip);
		// Reached when nothing matches, or when both uid and ip are null.
		throw new N38ParameterException();
	}

	public String[] getParametroDominio(Document n38Dominio, String nombre) {
		List valores = manejoXML.obtenerAtributoDeXMLSimple(n38Dominio, nombre);
		// Returns null rather than an empty array when the element is absent, so callers must
		// check before indexing.
		return valores.isEmpty() ? null : (String[]) valores.toArray(new String[0]);
	}

	public String[] getParametroDominio(String uid, String ip, String nombre) throws N38ParameterException {
		return getParametroDominio(getN38Dominio(uid, ip), nombre);
	}
}
