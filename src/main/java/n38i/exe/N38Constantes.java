package n38i.exe;

import java.io.File;

public interface N38Constantes {
	/** Fichero de log, en la carpeta temporal del sistema */
	String n38FicheroLog = System.getProperty("java.io.tmpdir") + File.separator + "n38.log";
}
