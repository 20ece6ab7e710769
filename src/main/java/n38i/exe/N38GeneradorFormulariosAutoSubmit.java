package n38i.exe;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class N38GeneradorFormulariosAutoSubmit {

	/**
	 * Genera una pagina cuyo formulario envia por POST cada parametro como campo
	 * oculto a la url indicada y se envia solo al cargarse
	 */
	public static String generarFormularioAutosubmitEstrella(HttpServletRequest request, HashMap parametros, String url)
			throws ServletException, IOException {
		StringBuffer formulario = new StringBuffer();

		formulario.append("<html><body onload=\"document.forms[0].submit()\">\n");
		formulario.append("<form method=\"post\" action=\"").append(escapar(url)).append("\">\n");
		for (Object nombre : parametros.keySet()) {
			formulario.append("<input type=\"hidden\" name=\"").append(escapar(nombre)).append("\" value=\"")
					.append(escapar(parametros.get(nombre))).append("\"/>\n");
		}
		formulario.append("</form>\n</body></html>\n");
		return formulario.toString();
	}

	public static void devolverFormulario(HttpServletRequest request, HttpServletResponse response, String formulario)
			throws IOException {
		response.setContentType("text/html");
		response.getWriter().print(formulario);
		response.flushBuffer();
	}

	/** Codifica un valor para un atributo HTML */
	private static String escapar(Object valor) {
		return String.valueOf(valor).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
