package BradeLia;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed hash (HMAC), SHA-1 unless another digest is named.
 */
public class Hmac {
  private Mac mac;

  public Hmac(byte[] key) throws CipherException {
    this("SHA1", key);
  }

  /**
   * A null or empty key is an all-zero key, which HMAC treats the same.
   */
  public Hmac(String algorithm, byte[] key) throws CipherException {
    try {
      // The JCA name is "Hmac" plus the digest name, so the default gives "HmacSHA1".
      mac = Mac.getInstance("Hmac" + algorithm);
      // SecretKeySpec throws on a null or empty array, so such a key becomes a single zero byte.
      mac.init(new SecretKeySpec(key == null || key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
    } catch (GeneralSecurityException e) {
      throw new CipherException(e.getMessage());
    }
  }

  public byte[] compute(byte[] data) {
    // Resetting first keeps bytes left by earlier update() calls out of this result.
    mac.reset();
    return mac.doFinal(data);
  }

  /**
   * The MAC of the stream read to its end.
   */
  public byte[] compute(InputStream in) throws IOException {
    mac.reset();
    byte[] buf = new byte[4096];
    int n;
    // The stream is read until -1 and is left open.
    while ((n = in.read(buf)) != -1) {
      mac.update(buf, 0, n);
    }
    return mac.doFinal();
  }

  public void reset() {
    mac.reset();
  }

  public void update(byte[] in, int off, int len) {
    mac.update(in, off, len);
  }

  /**
   * Feeds the bytes into the MAC and copies them to out; returns len.
   */
  public int process(byte[] in, int off, int len, byte[] out, int outOff) {
    update(in, off, len);
    System.arraycopy(in, off, out, outOff, len);
    return len;
  }

  public byte[] doFinal() {
    return mac.doFinal();
  }
}
