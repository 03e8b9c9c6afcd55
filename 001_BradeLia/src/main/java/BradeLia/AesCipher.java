/*
 * Wraps AES in the library's symmetric-cipher framework: the no-argument constructor fixes the
 * legal sizes and defaults, generateKey and generateIv fill random bytes, and newEncryptor and
 * newDecryptor pass key, iv, mode and padding to separate block-cipher objects. The key
 * constructor also sets up an ECB AES engine, which decrypt uses to produce a CTR key stream. The
 * counter and the position in the key stream are fields kept between calls, so one instance must
 * process a single stream, in order.
 */
package BradeLia;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher extends SymmetricCipher {
  private Cipher ctrCipher = null;
  private byte[] counter = new byte[16];
  private byte[] keystream = new byte[16];
  /**
   * Starting at 16 forces the first byte to advance the counter and fetch a fresh block; since the
   * counter starts at zero, the first key-stream block encrypts counter 1.
   */
  private int keystreamUsed = 16;

  public AesCipher() {
    legalKeySizes = new CipherSpec[] {new CipherSpec(128, 256, 64)};
    legalBlockSizes = new CipherSpec[] {new CipherSpec(128, 128, 0)};

    blockSize = 128;
    keyLengthBits = 128;
    keySize = 256;
    mode = 1;

    paddingMode = 1;
  }

  /**
   * A cipher for WinZip AES-CTR (see decrypt) with the given key.
   */
  public AesCipher(byte[] key) throws CipherException {
    this();
    this.key = key;
    try {
      // ECB without padding turns each 16-byte counter into exactly one 16-byte key-stream block
      // per update.
      ctrCipher = Cipher.getInstance("AES/ECB/NoPadding");
      ctrCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    } catch (GeneralSecurityException e) {
      throw new CipherException(e.getMessage());
    }
  }

  /**
   * WinZip AES-CTR in place: the 16-byte counter is little-endian and starts at 1. The key
   * stream runs on across calls, and the same call encrypts.
   */
  public void decrypt(byte[] buf, int off, int len) {
    for (int i = off; i < off + len; i++) {
      if (keystreamUsed == 16) {
        // A little-endian increment: byte j is bumped, and the carry moves to j+1 only when it
        // wraps to 0, so {0xFF,0,...} becomes {0,1,...}.
        for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
        }
        keystream = ctrCipher.update(counter);
        keystreamUsed = 0;
      }
      buf[i] ^= keystream[keystreamUsed++];
    }
  }

  public void generateIv() throws CipherException {
    // One block: 16 bytes.
    byte[] iv = new byte[blockSize / 8];
    RandomSource.getInstance().nextBytes(iv);
    this.iv = iv;
  }

  public void generateKey() throws CipherException {
    // With keyLengthBits at 128 this gives a 16-byte key.
    byte[] key = new byte[keyLengthBits / 8];
    RandomSource.getInstance().nextBytes(key);
    this.key = key;
  }

  public BlockCipher newDecryptor(byte[] key, byte[] iv) throws CipherException {
    return new AesDecryptor(key, iv, mode, paddingMode);
  }

  public BlockCipher newEncryptor(byte[] key, byte[] iv) throws CipherException {
    return new AesEncryptor(key, iv, mode, paddingMode);
  }

}
