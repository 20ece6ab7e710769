/*
 * Checks the N38GeneradorInfRedirecciones singleton against the local test configuration: how it
 * treats requests with and without origin or session data, how it builds an SGSD redirect URL, and
 * that its cache reload reports DOMINIOLOCAL.
 */
package n38n.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class N38GeneradorInfRedireccionesTest {
	private N38GeneradorInfRedirecciones generador = N38GeneradorInfRedirecciones.getInstance();

	@Test
	public void controlaLosParametrosDeLaRedireccion() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// With no parameters or cookie it returns false and writes an auto-submit form that posts
		// to the SGSD on localhost:8080.
		assertFalse(generador.controlarParametrosInfRedirecciones(new MockHttpServletRequest(), response));
		assertTrue(response.getContentAsString().contains("action=\"http://localhost:8080/N38SGSD\""));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// The N38NodoEstrellaOrigen parameter alone is enough for it to return true.
		request.addParameter("N38NodoEstrellaOrigen", "111");
		assertTrue(generador.controlarParametrosInfRedirecciones(request, new MockHttpServletResponse()));

		request = new MockHttpServletRequest();
		// A cookie holding a known session is accepted too, and that session's redirect data gives
		// the application URL.
		request.setCookies(new Cookie("n38UidSesion", "SESIONLOCAL01"));
		assertTrue(generador.controlarParametrosInfRedirecciones(request, new MockHttpServletResponse()));
		assertEquals("http://localhost:8080/aplicacion", generador.getN38InformacionRedirecciones(request).getUrlFinal());
	}

	@Test
	public void mantieneLaUrlDeLoginQueApuntaAlNodo() throws Exception {
		HashMap parametros = new HashMap();
		parametros.put("n38dominiouid", "DOMINIOLOCAL");
		parametros.put("n38urlfinal", "http://localhost:8080/aplicacion");
		String url = generador.obtenerURLRedireccionSGSD(new MockHttpServletRequest(),
				generador.getN38InformacionRedirecciones(parametros), "http://localhost:8080/N38NodoEstrellaServlet");
		// The login URL passed last becomes the base of the result, followed by a query that
		// starts with ip.
		assertTrue(url.startsWith("http://localhost:8080/N38NodoEstrellaServlet?ip="));
	}

	@Test
	public void refrescaLaCacheDeDominios() {
		assertTrue(generador.refrescaCache().toString().contains("DOMINIOLOCAL"));
	}
}
