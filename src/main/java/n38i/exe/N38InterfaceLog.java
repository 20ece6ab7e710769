/*
 * Logging contract: one call writes a message tagged with a level.
 */
package n38i.exe;

public interface N38InterfaceLog {
	void getCat(int nivel, String mensaje);
}
