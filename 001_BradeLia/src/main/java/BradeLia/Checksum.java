/*
 * Running checksum; the inflater streams feed it inflated output and compare getValue with the
 * expected CRC.
 */
package BradeLia;

public interface Checksum {
  /**
   * Count may be zero, since readers call this before checking whether inflate produced bytes.
   */
  void update(byte[] bytes, int offset, int count);

  byte[] getBytes();

  long getValue();
}
