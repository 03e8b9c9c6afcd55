package BradeLia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a stored entry's bytes through and checks their CRC-32 on close, as
 * InflaterInputStream does for deflated entries. The source is not closed.
 */
public class StoredInputStream extends FilterInputStream {
  private Crc32 checksum = new Crc32();
  private int expectedCrc;
  private boolean checking;

  public StoredInputStream(InputStream in, int crc, boolean checking) {
    super(in);
    this.expectedCrc = crc;
    this.checking = checking;
  }

  public int read() throws IOException {
    byte[] b = new byte[1];
    // The mask keeps the result in 0 to 255, so a 0xFF byte is not taken for end of stream.
    return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n = in.read(b, off, len);
    if (n > 0) {
      // Only bytes actually read are counted, so a close before the end compares the CRC of a
      // prefix.
      checksum.update(b, off, n);
    }
    return n;
  }

  /**
   * An expected CRC of 0 disables the check.
   */
  public void close() throws IOException {
    if (checking && expectedCrc != 0 && expectedCrc != checksum.getValue()) {
      throw new ZipRuntimeException(127, "The CRC checksum is incorrect.");
    }
  }
}
