/*
 * Checked exception with no message, thrown when no n38dominio matches.
 */
package n38i.exe;

public class N38ParameterException extends Exception {
	public N38ParameterException() {
		super();
	}
}
