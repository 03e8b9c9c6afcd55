package BradeLia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts a traditional (PKWARE) encrypted entry. The 12-byte header is checked against the
 * top byte of the CRC, or of the time for entries written with a data descriptor.
 */
public class PkwareInputStream extends FilterInputStream {
  private ZipKeys keys;

  public PkwareInputStream(InputStream in, byte[] password, long crc, int dosTime) throws IOException {
    super(in);
    keys = new ZipKeys(password);
    byte[] header = new byte[12];
    int n = 0;
    // read may return fewer bytes than asked for. Running out before 12 bytes is reported as a bad
    // password.
    while (n < 12) {
      int r = in.read(header, n, 12 - n);
      if (r == -1) {
        throw new ZipRuntimeException(105, "The password is missing or incorrect.");
      }
      n += r;
    }
    decrypt(header, 0, 12);
    int check = header[11] & 0xFF;
    // Either byte is accepted, because which one the header holds depends on whether a data
    // descriptor was used.
    if (check != ((crc >>> 24) & 0xFF) && check != ((dosTime >>> 8) & 0xFF)) {
      throw new ZipRuntimeException(105, "The password is missing or incorrect.");
    }
  }

  private void decrypt(byte[] b, int off, int len) {
    for (int i = off; i < off + len; i++) {
      b[i] ^= keys.streamByte();
      // The keys are updated with the decrypted byte, so bytes must pass through in stream order.
      keys.updateKeys(b[i]);
    }
  }

  public int read() throws IOException {
    byte[] b = new byte[1];
    // The mask keeps the result in 0 to 255, so a 0xFF byte is not taken for end of stream.
    return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n = in.read(b, off, len);
    if (n > 0) {
      decrypt(b, off, n);
    }
    return n;
  }
}
