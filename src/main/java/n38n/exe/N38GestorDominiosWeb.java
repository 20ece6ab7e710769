/*
 * Translates between hosts and cookie domains of the current n38 domain. getDominioWeb maps a
 * URL's host to one entry of n38dominioscookies, and getUrlRedireccionDominioWeb maps a cookie
 * domain to the entry of n38urlsredireccion whose host matches. Both lists are loaded from
 * N38GestorDominios on the first getDominioWeb or three-argument getUrlRedireccionDominioWeb call
 * and then kept for the life of the instance, whatever uid or IP later calls pass. The
 * one-argument getUrlRedireccionDominioWeb uses that cached list, so one of the loading calls must
 * come first. Both directions use one rule: an entry starting with a dot matches by suffix, any
 * other only by equality.
 */
package n38n.exe;

import java.net.MalformedURLException;
import java.net.URL;

import n38i.exe.N38Constantes;
import n38i.exe.N38GestorDominios;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import org.w3c.dom.Document;

public class N38GestorDominiosWeb {
	private N38GestorDominios gestorDominios= null;
	private int indiceRedireccion;
	/**
	 * Cached on first load and never refreshed by this class.
	 */
	private String[] urlsRedireccionN38DominioActual = null;
	private String[] dominiosWebN38Dominio = null;
	private N38LogManager logManager =null;
	private N38InterfaceLog log;
	
	
	public N38GestorDominiosWeb (){
		gestorDominios = N38GestorDominios.getInstancia ();
		logManager = N38LogManager. getInstancia ();
		log = logManager.creaLog (this.getClass().getName(), N38Constantes.n38FicheroLog);
		log.getCat(0,"@@@ N38GestorDominiosWeb ()");
	}
	
	
	/**
	 * A partir de la url obtiene primero el host y despues el
	 * n38dominiocookie para el userUidDominio y la ip indicados
	 * @throws Exception 
	 */
	public String getDominioWeb (String url, String userUidDominio, String ip) throws Exception{
		String dominioWeb = obtenerDominioWebUrl (url);
		
		log.getCat(0,"N38GestorDominiosWeb - getDominioWeb - url -> " +  url);
		log.getCat(0,"N38GestorDominiosWeb - getDominioWeb - dominioWeb -> " +  dominioWeb);

		
		
		// Each list is loaded only while it is still null, so the first caller's uid and IP decide
		// both lists.
		if (dominiosWebN38Dominio == null)			
			dominiosWebN38Dominio = gestorDominios.getParametroDominio(userUidDominio, ip, "n38dominioscookies");
		
		if (urlsRedireccionN38DominioActual == null)			
			urlsRedireccionN38DominioActual = gestorDominios.getParametroDominio(userUidDominio, ip, "n38urlsredireccion");
		
		return resolverDominioWeb (dominioWeb, dominiosWebN38Dominio);
	}
	
	
	/**
	 * Busca entre los dominios cookie el que corresponde al host indicado
	 */
	public String resolverDominioWeb (String dominioWeb, String[] dominiosWebN38Dominio) throws Exception{
		boolean encontrado = false;
		String dominioCookie = null;
		
		log.getCat(0,"@@@ N38GestorDominiosWeb () - resolverDominioWeb () - host -> " + dominioWeb);
		
		// Example: host app.example.com with entries example.com and .example.com. The entry
		// example.com is contained but not equal, so encontrado is reset to false and the loop
		// goes on; .example.com is a suffix and is returned. The result is null when nothing
		// matches, and a null list throws NullPointerException.
		for (int i = 0; !encontrado && i < dominiosWebN38Dominio.length; i++){
			log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - dominiosCookies [i] -> " + dominiosWebN38Dominio[i]);
			
			encontrado = dominioWeb.indexOf(dominiosWebN38Dominio[i])>-1;
			
			if (encontrado){
				log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - dominioWeb contiene -> "  + dominiosWebN38Dominio[i]);
				if (dominiosWebN38Dominio[i].startsWith("."))
				{
					log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - dominiosCookies [i] comienza por '.'");
					encontrado=dominioWeb.endsWith(dominiosWebN38Dominio[i]);
				}
				else{	
					log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - dominiosCookies [i] no comienza por '.'");
					encontrado=dominioWeb.equals(dominiosWebN38Dominio[i]);
				}
				
				if (encontrado){
					dominioCookie = dominiosWebN38Dominio[i];
					log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - encontrado n38dominiocookie -> " + dominioCookie);
					return dominioCookie;
				}
			}
		}
		log.getCat(0,"@@@ N38GestorDominiosWeb () - @@@ N38GestorDominiosWeb () - resolverDominioWeb () - n38DominioCookie NO ENCONTRADO - ERROR 04");
		
		return null;
		
	}

	
	
	
	/**
 	 * Obtiene el host a partir de la url.
	 * @throws MalformedURLException 
	 */
	private String obtenerDominioWebUrl(String url) throws MalformedURLException {
		String host = null;
		URL urlObjeto = null;

		log.getCat(0,"N38GestorDominiosWeb - obtenerDominioWebUrl url -> " +  url);
		
		// java.net.URL throws MalformedURLException for a malformed string or an unknown protocol;
		// getHost drops the port and path.
		urlObjeto = new URL (url);
		host = urlObjeto.getHost ();
		
		return host;
	}

	

	
	/**
	 * Recupera el parametro n38urlsredireccion del n38dominio indicado
	 * o del n38dominio actual.
	 * @throws Exception 
	 */
	public String getUrlRedireccionDominioWeb (String n38dominiocookie, String userUidDominio, String ip) throws Exception{
		Document n38Dominio = null;
		
		// The domain document is fetched on every call, even when both lists are already cached.
		n38Dominio = gestorDominios.getN38Dominio (userUidDominio, ip);
		
		if (dominiosWebN38Dominio == null)			
			dominiosWebN38Dominio = gestorDominios.getParametroDominio(n38Dominio, "n38dominioscookies");
		
		if (urlsRedireccionN38DominioActual == null)			
			urlsRedireccionN38DominioActual = gestorDominios.getParametroDominio(n38Dominio, "n38urlsredireccion");
		
		return getUrlRedireccionDominioWeb (n38dominiocookie, urlsRedireccionN38DominioActual);
	}
	
	
	/**
	 * Recupera la url de redireccion del dominio cookie indicado
	 * entre las urls de redireccion del n38dominio actual
	 * @throws Exception 
	 */
	public  String getUrlRedireccionDominioWeb(String dominioCookie) throws Exception{
		log.getCat(0,"@@@ N38GestorDominiosWeb () - -->> getUrlRedireccionDominioWeb (dominiocookie)");
		// Before any loading call the cached list is null, and the lookup throws
		// NullPointerException.
		return getUrlRedireccionDominioWeb(dominioCookie, urlsRedireccionN38DominioActual);
	}
	

	
	/**
	 * Recupera la url que contiene el domino cookie indicado
	 * @throws Exception 
	 */
	public String getUrlRedireccionDominioWeb(String  n38dominioCookie, String[]  urlsRedireccion) throws Exception{
		boolean encontrado = false;
		String dominioCookie = null;
		String urlTrozos = null;
		
		log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb (dominioCookie, urlsRedireccion) - dominioCookie -> " + n38dominioCookie);
		
		for (int i = 0; !encontrado && i < urlsRedireccion.length; i++){
			log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - urlsRedireccion [i] -> " + urlsRedireccion[i]);
			dominioCookie = obtenerDominioWebUrl (urlsRedireccion[i]);
			
			encontrado = dominioCookie.indexOf(n38dominioCookie)>-1;
			
			if (encontrado){
				log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - urlsRedireccion que contiene dominioCookie -> "  + dominioCookie);
				
				if (n38dominioCookie.startsWith("."))
				{
					log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - dominioCookie comienza por '.'");
					encontrado=dominioCookie.endsWith(n38dominioCookie);
				}
				else{
					log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - dominioCookie no comienza por '.'");
					encontrado=dominioCookie.equals(n38dominioCookie);
				}
				
				if (encontrado){
					urlTrozos = urlsRedireccion[i];
					log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - encontrada n38UrlRedireccion -> " + urlTrozos);
					return urlTrozos;
				}
			}
		}
		
		log.getCat(0,"@@@ N38GestorDominiosWeb () - getUrlRedireccionDominioWeb () - n38UrlRedireccion NO ENCONTRADO - ERROR 04");
		
		return null;
		
	}


	
	public static void main(String[] args) {
	}
}
