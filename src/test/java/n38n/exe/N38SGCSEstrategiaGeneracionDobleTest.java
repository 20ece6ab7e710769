/*
 * Checks N38SGCSEstrategiaGeneracionDoble. With a session cookie from the test session file, it
 * must set a host-only n38UidSesion cookie and write a form to the final URL that carries the
 * session uid and the other request parameters. With neither a cookie nor a uid, it must throw
 * N38Excepcion.
 */
package n38n.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import n38i.exe.N38Excepcion;

public class N38SGCSEstrategiaGeneracionDobleTest {

	@Test
	public void conCookieValidaGeneraLaCookieLocalYElFormularioALaUrlFinal() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie("n38UidSesion", "SESIONLOCAL01"));
		// An extra parameter, which must pass through into the form as a hidden field.
		request.addParameter("otro", "valor");
		MockHttpServletResponse response = new MockHttpServletResponse();

		new N38SGCSEstrategiaGeneracionDoble().ejecutarEstrategia(new N38GestorCS(), request, response);

		assertEquals("SESIONLOCAL01", response.getCookie("n38UidSesion").getValue());
		// A null domain means a host-only cookie, as generarCookiesSesionLocal creates.
		assertNull(response.getCookie("n38UidSesion").getDomain());
		String formulario = response.getContentAsString();
		assertTrue(formulario.contains("action=\"http://localhost:8080/aplicacion\""));
		assertTrue(formulario.contains("name=\"n38uidsesion\" value=\"SESIONLOCAL01\""));
		assertTrue(formulario.contains("name=\"otro\" value=\"valor\""));
		// Nothing named redireccion may appear anywhere in the form.
		assertFalse(formulario.contains("redireccion"));
	}

	@Test(expected = N38Excepcion.class)
	public void sinCookieNiUidSesionLanzaExcepcion() throws Exception {
		// An empty request has no cookie or n38uidsesion to take a session from.
		new N38SGCSEstrategiaGeneracionDoble().ejecutarEstrategia(new N38GestorCS(), new MockHttpServletRequest(),
				new MockHttpServletResponse());
	}
}
