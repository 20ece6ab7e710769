/*
 * Sends the browser to the SGSD redirect URL built from the request's redirect data, passing the
 * login application URL as the last argument.
 */
package n38n.exe;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38InformacionRedirecciones;
import n38i.exe.N38ParameterException;

/**
 * Redirecciona al SGSD del n38dominio con los parametros de la redireccion
 */
public class N38SGCSNodoEstrategiaRedireccionSGSD implements N38SGCSEstrategia {

	public void ejecutarEstrategia(N38GestorCS cs, HttpServletRequest request, HttpServletResponse response)
			throws N38ParameterException, Exception {
		N38GeneradorInfRedirecciones generador = N38GeneradorInfRedirecciones.getInstance();
		// Getting the redirect data may throw N38ParameterException when the n38dominio cannot be
		// resolved.
		N38InformacionRedirecciones informacion = generador.getN38InformacionRedirecciones(request);

		response.sendRedirect(generador.obtenerURLRedireccionSGSD(request, informacion, informacion.getUrlAppLogin()));
	}
}
