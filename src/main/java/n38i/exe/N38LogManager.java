/*
 * Hands out logs that append, through java.util.logging, to a file, with one Logger shared per
 * file path. creaLog is synchronized, so callers never open two handlers on the same file. If the
 * file cannot be opened, the stack trace is printed and the Logger is still cached, without a
 * handler.
 */
package n38i.exe;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class N38LogManager {
	private static N38LogManager instancia = null;
	private static HashMap<String, Logger> logsFichero = new HashMap<String, Logger>();

	private N38LogManager() {
	}

	public static synchronized N38LogManager getInstancia() {
		if (instancia == null)
			instancia = new N38LogManager();
		return instancia;
	}

	/**
	 * Devuelve un log de nombre indicado que escribe en el fichero indicado
	 * cada mensaje con su nivel
	 */
	public static synchronized N38InterfaceLog creaLog(final String nombre, String fichero) {
		Logger logger = logsFichero.get(fichero);

		if (logger == null) {
			logger = Logger.getAnonymousLogger();
			logger.setUseParentHandlers(false);
			try {
				FileHandler manejador = new FileHandler(fichero, true);
				manejador.setFormatter(new SimpleFormatter());
				logger.addHandler(manejador);
			} catch (IOException e) {
				e.printStackTrace();
			}
			logsFichero.put(fichero, logger);
		}
		final Logger destino = logger;
		// Every message is written at INFO, and the numeric level appears only as a prefix: level
		// 1 with message x is logged as "[1] x".
		return (nivel, mensaje) -> destino.logp(Level.INFO, nombre, "", "[" + nivel + "] " + mensaje);
	}
}
