package BradeLia;

import java.io.OutputStream;

/**
 * The sink of an encrypting zip writer: a stream, and the AES strength of the archive (null for
 * traditional encryption).
 */
public class EncryptingStreamWriter extends StreamSink {
  /**
   * Read once, by EncryptedZipWriter when it is constructed.
   */
  public AesKeyStrength strength;

  public EncryptingStreamWriter(OutputStream out, AesKeyStrength strength) {
    super(out, null);
    this.strength = strength;
  }
}
