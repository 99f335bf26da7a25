/*
 * Declares one no-argument operation that implementers carry out in yurut.
 */
package zenrovel;

public interface Islem {

	public void yurut();
}
