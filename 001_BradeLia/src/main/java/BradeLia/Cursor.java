/*
 * Declares a stepwise walk: advance moves on and reports success, and current returns the element
 * reached.
 */
package BradeLia;

public interface Cursor { public boolean advance(); public Object current(); }
