/*
 * Empty interface with no constants or methods to inherit.
 */
package n38i.exe.constantesdist;

public interface N38NombresParametrosSesionLDAP {
}
