/*
 * Checks a request's session credential and builds the fields for a double post from it. It then
 * sets local session cookies and writes back an auto-submitting form that posts to the redirect
 * target. A request that fails validation is still let through when it carries an "n38uidsesion"
 * parameter. The redirect target comes in the same map as the form fields.
 */
package n38n.exe;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38GeneradorFormulariosAutoSubmit;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.N38ParameterException;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;

public class N38SGCSEstrategiaGeneracionDoble implements N38SGCSEstrategia, N38NombresParametrosSesionLDAP {

	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;

	public void ejecutarEstrategia(N38GestorCS cs, HttpServletRequest request, HttpServletResponse response)
			throws N38ParameterException, Exception {

		// Both fields are reassigned on every call, so they hold whatever the latest call on this
		// instance set.
		logManager = N38LogManager.getInstancia();
		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);
		log.getCat(1, "N38SGCSEstrategiaGeneracionDoble.ejecutarEstrategia ()");

		String uidSesion = request.getParameter("n38uidsesion");

		// Only throws when both the check fails and the uid parameter is absent.
		if (!cs.validarCS(request) && uidSesion == null) {
			throw new N38Excepcion("I001");
		}

		// Se rescatan los valores para redireccionar la respuesta
		HashMap<String, String> parametrosFormulario = cs.obtenerDatosRedireccionConSesion(request);
		// Se genera el hashmap para el postdoble
		parametrosFormulario = cs.generarHashMapPostDoble(parametrosFormulario, request);
		// Se crea las cookies locales
		cs.generarCookiesSesionLocal(request, response);
		// Se rescata la redireccion y "se limpia" el mapa
		String redireccion = parametrosFormulario.get("redireccion");
		// The target is passed separately below, so it is dropped from the fields map first.
		parametrosFormulario.remove("redireccion");
		String formulario = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(request,
				parametrosFormulario, redireccion);
		N38GeneradorFormulariosAutoSubmit.devolverFormulario(request, response, formulario);
	}

	public static void main(String[] args) {
	}

}
