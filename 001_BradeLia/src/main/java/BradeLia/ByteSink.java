/*
 * Declares a callback that receives len bytes of array b, starting at offset i.
 */
package BradeLia;

public interface ByteSink {
  public void write(byte[] b, int i, int len);
}
