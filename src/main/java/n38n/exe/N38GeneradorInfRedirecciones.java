/*
 * Builds N38InformacionRedirecciones objects and the redirections that go with them, through a
 * single shared instance. The data comes from one of two sources: a session XML document found in
 * the request attribute N38SesionXML, or all request parameters plus the n38 domain document that
 * N38GestorDominios returns for n38dominiouid and the client IP. Here validaSesion is what stores
 * that attribute, so controlarParametrosInfRedirecciones has to run before
 * getN38InformacionRedirecciones(request) for the session path to be taken. When there is no
 * usable session uid, cookie or valid session, it prints an auto-submit form aimed at the SGSD
 * URL. obtenerURLRedireccionSGSD builds the SGSD or node URL and puts the redirect parameters in
 * its query string.
 */
package n38n.exe;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38a.exe.N38APISesion;

import n38i.exe.N38Constantes;
import n38i.exe.N38GeneradorFormulariosAutoSubmit;
import n38i.exe.N38GestorDominios;
import n38i.exe.N38InformacionRedirecciones;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.N38ManejoXML;
import n38i.exe.N38ParameterException;
import n38i.exe.constantesdist.N38NombresCookiesSesion;
import n38i.exe.constantesdist.N38NombresInformacionRedireccionesHashMap;
import n38i.exe.constantesdist.N38NombresParametrosDominioLDAP;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;
import n38i.exe.constantesdist.N38NombresServletsGeneracionCookies;

import org.w3c.dom.Document;

public class N38GeneradorInfRedirecciones
implements N38NombresParametrosDominioLDAP, N38NombresParametrosSesionLDAP, N38NombresInformacionRedireccionesHashMap, N38NombresServletsGeneracionCookies, N38NombresCookiesSesion
{
	private N38GestorDominios n38GestorDominios = null;
	/**
	 * Created lazily by getInstance; the synchronization there keeps two threads from each
	 * building an instance.
	 */
	private static N38GeneradorInfRedirecciones instancia = null;
	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;
	
	
	private N38GeneradorInfRedirecciones (){
		n38GestorDominios = N38GestorDominios.getInstancia();
		logManager = N38LogManager.getInstancia();
		log = logManager.creaLog (this.getClass().getName(), N38Constantes.n38FicheroLog);
		log.getCat(1,"N38GeneradorInfRedirecciones ()");
	}

	
	public static synchronized N38GeneradorInfRedirecciones getInstance(){
		if (instancia == null)
			return instancia = new N38GeneradorInfRedirecciones ();
		else
			return instancia;
	}
	
	/**
	 * Puts n38loginasociado in first and then copies every request parameter, so a request
	 * parameter of the same name replaces the looked-up value. Each entry holds only the first
	 * value of a multi-valued parameter, as getParameter returns. Every call repeats the domain
	 * lookup in getUrlLoginAsociado.
	 */
	private HashMap obtenerParametrosPOST (HttpServletRequest request ){
		log.getCat(1,"***N38GeneradorInfRedirecciones obtenerParametrosPOST (request)");
		HashMap parametros = new HashMap ();
		Enumeration names = request.getParameterNames(); 
		String nombreParametro = null;
		String urlLoginAsociado = null;
		
		urlLoginAsociado = getUrlLoginAsociado (request);
		parametros.put ("n38loginasociado", urlLoginAsociado);
		
		log.getCat(0,"en -> " + request.getRequestURL());
		log.getCat(0,"Establece N38LOGINASOCIADO a partir de contenido de n38dominio" );
		
		while(names.hasMoreElements()){
		   nombreParametro = (String)names.nextElement(); 
		   parametros.put (nombreParametro, request.getParameter (nombreParametro));
		   }
		log.getCat(0,"Ha introducido los parametros recibidos en el Hash, que devuelve -> ");
		log.getCat(0, parametros.toString() );
		
		return parametros;
	}
	
	
	public N38InformacionRedirecciones getN38InformacionRedirecciones (HttpServletRequest request) throws N38ParameterException{
		// When N38API is present, it overrides the final URL stored in the session document.
		String urlFinalParametro = request.getParameter ("N38API");
		String urlFinal= null;
		Document n38Dominio = null;
		N38InformacionRedirecciones n38InformacionRedirecciones = null;
		Document docSesion = (Document)request.getAttribute("N38SesionXML");
		
		// On the session path, the stored document supplies the data and
		// recuperarParametrosRequest then adds the request parameters. Otherwise the domain is
		// looked up by the posted n38dominiouid and the socket's remote address.
		if (docSesion != null){
			urlFinal = (urlFinalParametro != null)?urlFinalParametro:getUrlFinal (docSesion);
			n38InformacionRedirecciones = new N38InformacionRedirecciones (docSesion, urlFinal);
			n38InformacionRedirecciones.recuperarParametrosRequest (request);
		}else{
			HashMap parametrosPOST = obtenerParametrosPOST (request);
			n38Dominio = n38GestorDominios.getN38Dominio ((String)parametrosPOST.get("n38dominiouid"), request.getRemoteAddr());
			n38InformacionRedirecciones = new N38InformacionRedirecciones (n38Dominio, parametrosPOST);
		}
		
		
		
		return n38InformacionRedirecciones;
	}
	
	public N38InformacionRedirecciones getN38InformacionRedirecciones (HashMap parametros) throws N38ParameterException{
		Document n38Dominio = null;
		
		// The caller's map must carry n38dominiouid and ip, because here the IP comes from the map
		// rather than from a request.
		n38Dominio = n38GestorDominios.getN38Dominio ((String)parametros.get("n38dominiouid"), (String)parametros.get("ip"));
		
		return new N38InformacionRedirecciones (n38Dominio, parametros);
	}	
	
	
	public N38InformacionRedirecciones getN38InformacionRedireccionesPOST (HttpServletRequest request) throws N38ParameterException{
		Document n38Dominio = null;
		// Unlike the request overload, this one always takes the final URL from the session
		// document, ignoring N38API, and adds no request parameters to a session-based result.
		HashMap parametrosPOST = obtenerParametrosPOST (request);
		Document docSesion = (Document)request.getAttribute("N38SesionXML");
		String urlFinal = null;
		
		if (docSesion != null){
			urlFinal = getUrlFinal (docSesion);
			return new N38InformacionRedirecciones (docSesion, urlFinal);
		}else{
			n38Dominio = n38GestorDominios.getN38Dominio ((String)parametrosPOST.get("n38dominiouid"), request.getRemoteAddr());
			return new N38InformacionRedirecciones (n38Dominio, parametrosPOST);
		}
	}
	
	private String getUrlFinal (Document docSesion){
		// Takes the first n38urlfinal value found in the session XML.
		return (String)new N38ManejoXML ().obtenerAtributoDeXMLSimple(docSesion, "n38urlfinal").get(0);
		
	}
	
	
	/**
	 * Devuelve false si no se encuentra uno de los parametros necesarios
	 * para elegir a que url hay que redireccionar
	 */
	public boolean controlarParametrosInfRedirecciones (HttpServletRequest  request, HttpServletResponse  response){
		boolean todoOk = true;
		
		
		// When false is returned, the auto-submit form to SGSD has already been printed and
		// flushed, so the response is committed.
		if (!existenParametrosValidos(request)){
			redireccionarSGSD(request, response);
			todoOk = false;
		}
		
		
		return todoOk;
	}


	private void redireccionarAplicacionLogin(HttpServletRequest request, HttpServletResponse response) {
		try {
			HashMap parametrosPost = obtenerParametrosPOST(request);
			response.getWriter().print(generarFormularioAutosubmit (request, parametrosPost, getUrlLoginAsociado(request)));
			response.flushBuffer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The form reposts all current parameters, n38loginasociado included, to the domain's
	 * n38urlsgsd. An IOException is only printed, which leaves the response as it was.
	 */
	private void redireccionarSGSD(HttpServletRequest request, HttpServletResponse response) {
		try {
			HashMap parametrosPost = obtenerParametrosPOST(request);
			response.getWriter().print(generarFormularioAutosubmit (request, parametrosPost, getUrlSGSDAsociado(request)));
			response.flushBuffer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Example: existeSesionGlobal=true gives false, while a missing value, "false" or "TRUE" gives
	 * true, since the comparison is exact and case-sensitive.
	 */
	public boolean isRedirecccionSGSD(HttpServletRequest request) {
		boolean isCreacionSesionGlobal = false;
		String marcaExisteSesionGlobal = request.getParameter("existeSesionGlobal");
		
		log.getCat (0,"en -> " + request.getRequestURL());
		log.getCat (0,"marcaExisteSesionGlobal -> " + marcaExisteSesionGlobal);
		
		isCreacionSesionGlobal = (marcaExisteSesionGlobal!= null && "true".equals(marcaExisteSesionGlobal));

		log.getCat (0,"isCreacionSesionGlobal -> " + isCreacionSesionGlobal);
		log.getCat (0,"va a devolver isRedirecccionSGSD -> " + !isCreacionSesionGlobal);
		
		return !isCreacionSesionGlobal;
	}


	/**
	 * Returns null if the generator throws either checked exception, after printing the trace.
	 */
	private String generarFormularioAutosubmit (HttpServletRequest request, HashMap parametrosPost, String urlAplicacionLogin){
		String formularioAutosubmit = null;
		try {
			formularioAutosubmit = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella (request, parametrosPost, urlAplicacionLogin);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return formularioAutosubmit;
	}
	
	private String getUrlLoginAsociado (HttpServletRequest request)	{
		String[] valoresParametros = null;
		String urlAplicacionLogin = null;
		String ip= null;
		
		try {
			// The client IP is taken from the X-Forwarded-For header as received, falling back to
			// the ip parameter and then the remote address. It is used with a null user uid to
			// fetch the domain's n38loginasociado. The first value is returned, or null when the
			// lookup threw or gave nothing.
			ip = request.getHeader ("X-Forwarded-For");
			
			log.getCat (0,"ip obtenida de request.getHeader (X-Forwarded-For) -> " + ip);
			
			if (ip == null){
				ip = request.getParameter("ip");
				
				if (ip != null)
					log.getCat (0,"ip obtenida de request.getParameter (ip) -> " + ip);
				
			}
			
			if (ip == null){
				ip = request.getRemoteAddr();
				
				if (ip != null)
					log.getCat (0,"ip obtenida de request.getRemoteAddr () -> " + ip);
				
			}
			
			valoresParametros = n38GestorDominios.getParametroDominio (null, ip, "n38loginasociado");
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlAplicacionLogin = (valoresParametros != null  && !"".equals (valoresParametros))?valoresParametros[0]:null;
		
		return urlAplicacionLogin;
		
	}
	
	private String getUrlSGSDAsociado (HttpServletRequest request)	{
		String[] valoresParametros = null;
		String urlAplicacionSGSD = null;
		
		
		try {
			// Unlike getUrlLoginAsociado, only the socket's remote address is used here, not
			// X-Forwarded-For or the ip parameter.
			valoresParametros = n38GestorDominios.getParametroDominio (null, request.getRemoteAddr(), "n38urlsgsd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlAplicacionSGSD = (valoresParametros != null  && !"".equals (valoresParametros))?valoresParametros[0]:null;
		
		return urlAplicacionSGSD;
		
	}
	
	
	/**
	 * Cases: a non-empty n38uidsesion gives true. Without it, a call from the node
	 * (N38NodoEstrellaOrigen=111) gives true. Otherwise an n38UidSesion cookie leads to a session
	 * check through validaSesion, and no cookie gives false.
	 */
	private boolean existenParametrosValidos (HttpServletRequest request){
		String uidSesionGlobal = (String)obtenerParametrosPOST(request).get("n38uidsesion");
		boolean existenParametros = true;
		
		
		if ((uidSesionGlobal == null) || ("".equals(uidSesionGlobal))){
			if (isLlamadaDesdeNodo (request)){
				//No se arranca el SGSD cuando se viene de N38NodoEstrellaServlet
			}else{//Si no se viene de N38NodoEstrellaServlet
				if (existenCookiesSesion (request)){
					existenParametros = validaSesion (request);
				}else{
					existenParametros = false;
				}
			}
		}else{//si viene el uid de sesion
			//No se arranca el SGSD si vienen UID de sesion
		}
		
		return existenParametros;
	}
	
	
	private boolean existenCookiesSesion (HttpServletRequest request){
		String uidSesion = getCookieSesion (request);
		
		
		return uidSesion != null;
	}
		
	/**
	 * As a side effect, a valid session document is stored as N38SesionXML, which later
	 * getN38InformacionRedirecciones calls read.
	 */
	boolean validaSesion (HttpServletRequest request){
		boolean isValidaSesion = false;
		N38APISesion apiSesion = new N38APISesion ();
		Document docSesion = null;
		
		docSesion = apiSesion.n38APISesionValida (request);
		isValidaSesion = isSesionValida (docSesion);
		
		if (isValidaSesion){
			request.setAttribute ("N38SesionXML", docSesion);
		}
		return isValidaSesion;
		
	}
	
	
	/**
	 * A session counts as valid only when the returned document exists and has at least one
	 * elementos element.
	 */
	private boolean isSesionValida (Document docSesion){
		if (docSesion != null && docSesion.getElementsByTagName("elementos").getLength() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * The loop has no break, so with several cookies named n38UidSesion the last one in the array
	 * wins. The name match is case-sensitive, and the result is null when the request has no
	 * cookies.
	 */
	String getCookieSesion (HttpServletRequest request){
		Cookie[] cookies = request.getCookies(); 
		String uidSesion = null;
		 
		    if (cookies != null) {  
		      for (int i = 0; i < cookies.length; i++) {
		    	if (cookies[i].getName().equals("n38UidSesion")){
		    		  uidSesion = cookies[i].getValue();
		    	}
		      }
		    }
		    
		    return uidSesion;
	}
	
	private boolean isLlamadaDesdeNodo (HttpServletRequest request){
		boolean isLlamadaDesdeNodo = false;
		String origenN38NodoEstrellaServlet = request.getParameter("N38NodoEstrellaOrigen"); 
		
		// Only the exact string 111 marks a call from the node.
		if ("111".equals(origenN38NodoEstrellaServlet))
			isLlamadaDesdeNodo = true;
		
		
		return isLlamadaDesdeNodo;
	}
	
	
	private void imprimirParametrosPOST (HashMap parametros){
		Collection valores=null;
		Object[] keys= null;
		
		
		if (parametros == null)
			System.out.println("***NUUUUULLLLLLLLLLLLLLLLLLLLL" 
			+ "\n\r" + "\n\r" + "\n\r" );
		
		
		valores= parametros.values();
		keys=parametros.keySet().toArray();
		int cuantos=valores.size();
		valores.toArray();
		
		
		for(int p=0;p<cuantos;p++){
			log.getCat(0,"***Parametro " + keys[p]+ ":" + parametros.get(keys[p])               );
		}
		
		

		log.getCat (0,"***Ya está imprimiendo"
				+ "\n\r" + "\n\r" + "\n\r" );
	}


	public StringBuffer refrescaCache (){
		return n38GestorDominios.refrescaCache ();
	}

	/**
	 * Example: a login URL containing N38NodoEstrellaServlet is used as is, while any other is
	 * replaced by getUrlSGSD(). A null login URL throws NullPointerException from indexOf.
	 */
	public String obtenerURLRedireccionSGSD(HttpServletRequest request, N38InformacionRedirecciones n38InformacionRedirecciones, String urlRedireccionLogin) throws UnsupportedEncodingException {
		String urlRedireccion = null;
		
		if (isRedireccionNodo (urlRedireccionLogin)){//La url ya apunta a N38NodoEstrellaServlet
			urlRedireccion=urlRedireccionLogin;
			log.getCat(0,"en -> " + request.getRequestURL());
			log.getCat(0,"urlRedireccion Nodooooo---->:" + urlRedireccion);
		}else{//Se redirecciona al SGSD
			urlRedireccion=n38InformacionRedirecciones.getUrlSGSD();
			log.getCat(0,"en -> " + request.getRequestURL());
			log.getCat(0,"urlRedireccion---->SGSD:" + urlRedireccion);
		}
		
		return anadirParametrosURLSGSD (urlRedireccion, n38InformacionRedirecciones);
	}
	
	public String anadirParametrosURLSGSD (String urlRedireccion, N38InformacionRedirecciones n38InformacionRedirecciones) throws UnsupportedEncodingException{
		
		if (urlRedireccion.indexOf("?")>0)
			urlRedireccion+="&";
		else
			urlRedireccion+="?";
		
		// Only n38urlfinal is URL-encoded, in ISO-8859-1, and a null final URL throws from
		// URLEncoder.encode. The other values are appended as returned, so a null one appears as
		// the text null.
		urlRedireccion = urlRedireccion
				+ "ip=" + n38InformacionRedirecciones.getIp() 
				+ "&" + "n38loginasociado" + "=" + n38InformacionRedirecciones.getUrlAppLogin()
				+ "&" + "n38urlfinal" + "=" + URLEncoder.encode(n38InformacionRedirecciones.getUrlFinal(), "ISO-8859-1")
				+ "&" + "n38uidsesionglobal" + "=" + n38InformacionRedirecciones.getUidSesionGlobal()
				+ "&" + "urlorigen" + "=" + "N38NodoEstrellaServlet"
				+ "&" + "n38dominiocomuncookie" + "=" + n38InformacionRedirecciones.getN38DominioComunCookie()
				+ "&" + "n38uidsistemaxlnets" + "=" + n38InformacionRedirecciones.getN38uidsistemaxlents();
		
		log.getCat(0,"urlRedireccion con parametros---->:" + urlRedireccion);
		
		return urlRedireccion;
	}
	
	/**
	 * Matches the servlet name anywhere in the URL, including the query string.
	 */
	private boolean isRedireccionNodo (String urlRedireccion){
		return urlRedireccion.indexOf("N38NodoEstrellaServlet")!=-1;
		
	}
}
