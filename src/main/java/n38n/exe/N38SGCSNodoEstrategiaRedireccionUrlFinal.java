/*
 * Redirects straight to the request's n38urlfinal parameter, without looking up or checking its
 * value.
 */
package n38n.exe;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38ParameterException;

/**
 * Redirecciona a la url final de la request
 */
public class N38SGCSNodoEstrategiaRedireccionUrlFinal implements N38SGCSEstrategia {

	public void ejecutarEstrategia(N38GestorCS cs, HttpServletRequest request, HttpServletResponse response)
			throws N38ParameterException, Exception {
		// sendRedirect needs a response that is not yet committed.
		response.sendRedirect(request.getParameter("n38urlfinal"));
	}
}
