/*
 * Drives the N38NodoFenroTra servlet with Spring mock objects and checks the redirect and session
 * cookie it produces. With every parameter and existeSesionGlobal set to true, it must set
 * n38UidSesion and redirect to the final URL. Without that flag it must redirect to the SGSD with
 * encoded parameters. A missing or wrong parameter must lead to the error page with code 03.
 */
package FenroTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class N38NodoFenroTraTest {
	private static final String URL_FINAL = "http://localhost:8080/aplicacion";
	private static final String ERROR = "N38ErrorRedirecciones.jsp?n38idError=03";

	private MockHttpServletResponse llamar(String... parametros) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/N38NodoFenroTra");
		// Arguments are read as name and value pairs; an odd count makes the last name throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parametros.length; i += 2)
			request.addParameter(parametros[i], parametros[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new N38NodoFenroTra().service(request, response);
		return response;
	}

	@Test
	public void generaLaCookieYRedireccionaALaUrlFinalOAlSGSD() throws Exception {
		MockHttpServletResponse response = llamar("n38dominioweb", "http://localhost:8080/", "n38uidsesion", "S1",
				"n38dominiouid", "DOMINIOLOCAL", "n38urlfinal", URL_FINAL, "existeSesionGlobal", "true");
		assertEquals(URL_FINAL, response.getRedirectedUrl());
		assertEquals("S1", response.getCookie("n38UidSesion").getValue());
		// For the bare host localhost the cookie domain is the host itself, with no leading dot.
		assertEquals("localhost", response.getCookie("n38UidSesion").getDomain());

		response = llamar("n38dominioweb", "http://nodo.localhost:8080/", "n38uidsesion", "S1", "n38dominiouid",
				"DOMINIOLOCAL", "n38urlfinal", URL_FINAL);
		// A subdomain such as nodo.localhost yields the dotted domain .localhost.
		assertEquals(".localhost", response.getCookie("n38UidSesion").getDomain());
		assertTrue(response.getRedirectedUrl().startsWith("http://localhost:8080/N38SGSD?"));
		assertTrue(response.getRedirectedUrl().contains("&n38urlfinal=http%3A%2F%2Flocalhost%3A8080%2Faplicacion&"));
		// The final URL must go percent-encoded, never raw.
		assertFalse(response.getRedirectedUrl().contains("n38urlfinal=http:"));
		assertTrue(response.getRedirectedUrl().contains("&n38uidsesionglobal=S1&"));
	}

	@Test
	public void conUnParametroQueFaltaOErroneoRedireccionaAlError() throws Exception {
		// Without n38urlfinal the servlet must send the browser to the error page.
		assertEquals(ERROR, llamar("n38dominioweb", "http://localhost:8080/", "n38uidsesion", "S1", "n38dominiouid",
				"DOMINIOLOCAL").getRedirectedUrl());
		// An unknown n38dominiouid such as OTRO also ends on the error page.
		assertEquals(ERROR, llamar("n38dominioweb", "http://localhost:8080/", "n38uidsesion", "S1", "n38dominiouid",
				"OTRO", "n38urlfinal", URL_FINAL).getRedirectedUrl());
		// A bare localhost as n38dominioweb, with no scheme, must also give the error page.
		assertEquals(ERROR, llamar("n38dominioweb", "localhost", "n38uidsesion", "S1", "n38dominiouid",
				"DOMINIOLOCAL", "n38urlfinal", URL_FINAL).getRedirectedUrl());
	}
}
