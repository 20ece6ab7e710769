/*
 * Checks how N38GestorDominiosWeb maps a host to a DOMINIOLOCAL cookie domain, and a cookie domain
 * back to a redirect URL.
 */
package n38n.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class N38GestorDominiosWebTest {

	@Test
	public void resuelveElDominioCookieDelHost() throws Exception {
		N38GestorDominiosWeb gestor = new N38GestorDominiosWeb();
		// A subdomain host gives .localhost, while the bare host gives localhost exactly.
		assertEquals(".localhost", gestor.getDominioWeb("http://nodo.localhost:8080/", "DOMINIOLOCAL", "127.0.0.1"));
		assertEquals("localhost", gestor.getDominioWeb("http://localhost:8080/", "DOMINIOLOCAL", "127.0.0.1"));
		// contiene los dos dominios cookie, pero no acaba en .localhost ni es localhost
		assertNull(gestor.getDominioWeb("http://www.localhost.ejemplo/", "DOMINIOLOCAL", "127.0.0.1"));
	}

	@Test
	public void encuentraLaUrlDeRedireccionDelDominioCookie() throws Exception {
		// The reverse lookup for .localhost gives the node servlet on nodo.localhost.
		assertEquals("http://nodo.localhost:8080/N38NodoFenroTra",
				new N38GestorDominiosWeb().getUrlRedireccionDominioWeb(".localhost", "DOMINIOLOCAL", "127.0.0.1"));
	}
}
