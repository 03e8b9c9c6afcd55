/*
 * Declares a single pause operation with a millisecond timeout.
 */
package BradeLia;

public interface Pausable {
	void pause(int timeoutMillis) 
			throws ZipRuntimeException;
	
}
