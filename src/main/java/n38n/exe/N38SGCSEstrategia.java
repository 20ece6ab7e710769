/*
 * Contract for one handling step that receives the cookie manager, the request and the response,
 * and may throw.
 */
package n38n.exe;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38ParameterException;

public interface N38SGCSEstrategia {
	void ejecutarEstrategia(N38GestorCS cs, HttpServletRequest request, HttpServletResponse response)
			throws N38ParameterException, Exception;
}
