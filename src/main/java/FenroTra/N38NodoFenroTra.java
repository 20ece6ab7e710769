/*
 * Handles each request by checking that four parameters (n38dominioweb, n38uidsesion,
 * n38dominiouid, n38urlfinal) are present, then having an N38GestorCS write the session cookies,
 * and then running one of two redirect strategies chosen by that same gestor. One gestor is
 * created per request and passed to both steps. Any exception, including a missing parameter, ends
 * in a redirect to N38ErrorRedirecciones.jsp with n38idError=03.
 */
package FenroTra;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38ParameterException;
import n38i.exe.constantesdist.N38NombresInformacionRedireccionesHashMap;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;

import n38n.exe.N38GestorCS;
import n38n.exe.N38SGCSNodoEstrategiaRedireccionSGSD;
import n38n.exe.N38SGCSNodoEstrategiaRedireccionUrlFinal;

public class N38NodoFenroTra extends HttpServlet 
implements N38NombresParametrosSesionLDAP, N38NombresInformacionRedireccionesHashMap
{

	public void init(ServletConfig conf,HttpServletRequest request) throws ServletException {
		super.init (conf);
	}



	/**
	 * Comprueba los parametros recibidos, genera las cookies de sesion
	 * y redirecciona segun la estrategia que corresponda
	 */
	public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		try {
			N38GestorCS gestorCS = new N38GestorCS();		
			
			System.out.println(" ");
			System.out.println("--------------service-----N38NodoFenroTra-----------------------");
			System.out.println(request.getRemoteAddr());
			System.out.println(" ");
			
			// Only null is rejected, so a parameter sent with an empty value passes this check.
			if((request.getParameter("n38dominioweb") == null)
			|| (request.getParameter("n38uidsesion") == null)
			|| (request.getParameter("n38dominiouid") == null)
			|| (request.getParameter("n38urlfinal") == null)){
				throw new N38ParameterException();
			}
			
			
			// Cookies go on the response before the strategy runs, because once a response is
			// committed any further cookies are not sent.
			gestorCS.generarCookiesSesion (request,  response);
			redireccionar (gestorCS, request, response);
			
		} catch (N38ParameterException nppe){
			System.out.println( "EXCEPCION EN - service - N38NodoFenroTra (FALTAN PARAMETROS)"
									+ "- > " + nppe.getMessage() );
			// Both handlers send the same error code, so the error page cannot tell a missing
			// parameter from any other failure.
			response.sendRedirect("N38ErrorRedirecciones.jsp?n38idError=03");
		} catch (Exception e){
			System.out.println( "EXCEPCION EN - service - N38NodoFenroTra"
									+ " - > " + e.getMessage() );
			e.printStackTrace();
			response.sendRedirect("N38ErrorRedirecciones.jsp?n38idError=03");
		}
	}
	
	
	private void redireccionar (N38GestorCS gestorCS, HttpServletRequest request, HttpServletResponse response) throws N38ParameterException, Exception{
		// No default branch is needed, because obtenerEstrategia returns only 0 or 1.
		switch (obtenerEstrategia (gestorCS, request)){
		case 0:
			new N38SGCSNodoEstrategiaRedireccionSGSD ().ejecutarEstrategia (gestorCS, request, response);
		break;
		case 1:
			new N38SGCSNodoEstrategiaRedireccionUrlFinal ().ejecutarEstrategia (gestorCS, request, response);
		break;
		
		}
		
	}
	
	/**
	 * Devuelve 0 para la estrategia de redireccion al SGSD y 1 para la de url final
	 */
	private int obtenerEstrategia(N38GestorCS gestorCS, HttpServletRequest request) {
		int idEstrategia;
		
		
		if (gestorCS.isRedirecccionSGSD(request)){
			idEstrategia = 0;
		}else{
			idEstrategia = 1;
		}
		
		return idEstrategia;
	}	
		
}
