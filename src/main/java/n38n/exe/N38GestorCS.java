package n38n.exe;

import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38Constantes;
import n38i.exe.N38InformacionRedirecciones;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.N38ParameterException;

/**
 * Gestor de las cookies de sesion del nodo
 */
public class N38GestorCS {
	private N38InterfaceLog log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);

	/**
	 * Genera la cookie de sesion en el dominio cookie de n38dominioweb
	 */
	public void generarCookiesSesion(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String dominioCookie = new N38GestorDominiosWeb().getDominioWeb(request.getParameter("n38dominioweb"),
				request.getParameter("n38dominiouid"), request.getRemoteAddr());
		Cookie cookie = crearCookieSesion(request.getParameter("n38uidsesion"));

		log.getCat(0, "N38GestorCS - generarCookiesSesion - dominioCookie -> " + dominioCookie);
		if (dominioCookie != null)
			cookie.setDomain(dominioCookie);
		response.addCookie(cookie);
	}

	/**
	 * Genera la cookie de sesion para este host, con n38uidsesion o la cookie de la request
	 */
	public void generarCookiesSesionLocal(HttpServletRequest request, HttpServletResponse response) {
		String uidSesion = request.getParameter("n38uidsesion");

		if (uidSesion == null)
			uidSesion = N38GeneradorInfRedirecciones.getInstance().getCookieSesion(request);
		log.getCat(0, "N38GestorCS - generarCookiesSesionLocal - uidSesion -> " + uidSesion);
		response.addCookie(crearCookieSesion(uidSesion));
	}

	private Cookie crearCookieSesion(String uidSesion) {
		Cookie cookie = new Cookie("n38UidSesion", uidSesion);
		cookie.setPath("/");
		return cookie;
	}

	public boolean isRedirecccionSGSD(HttpServletRequest request) {
		return N38GeneradorInfRedirecciones.getInstance().isRedirecccionSGSD(request);
	}

	/**
	 * Valida la sesion de la cookie; si es valida queda en el atributo N38SesionXML
	 */
	public boolean validarCS(HttpServletRequest request) {
		return N38GeneradorInfRedirecciones.getInstance().validaSesion(request);
	}

	public HashMap<String, String> obtenerDatosRedireccionConSesion(HttpServletRequest request)
			throws N38ParameterException {
		N38InformacionRedirecciones informacion = N38GeneradorInfRedirecciones.getInstance()
				.getN38InformacionRedirecciones(request);
		HashMap<String, String> datos = new HashMap<String, String>();

		datos.put("redireccion", informacion.getUrlFinal());
		datos.put("n38uidsesion", informacion.getUidSesionGlobal());
		return datos;
	}

	/**
	 * Anade los parametros de la request que no estan en el mapa
	 */
	public HashMap<String, String> generarHashMapPostDoble(HashMap<String, String> parametros,
			HttpServletRequest request) {
		for (String nombre : request.getParameterMap().keySet()) {
			if (!parametros.containsKey(nombre))
				parametros.put(nombre, request.getParameter(nombre));
		}
		return parametros;
	}
}
