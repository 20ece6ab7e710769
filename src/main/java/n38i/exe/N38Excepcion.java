/*
 * Checked exception whose message is the given code string.
 */
package n38i.exe;

public class N38Excepcion extends Exception {
	public N38Excepcion(String codigo) {
		super(codigo);
	}
}
