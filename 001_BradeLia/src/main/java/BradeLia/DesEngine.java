package BradeLia;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES algorithm object and its block functions, on the JDK's DES. A schedule holds the
 * eight key bytes; word blocks hold the eight data bytes little-endian.
 */
public class DesEngine extends CipherBase {

  public DesEngine() {
    // The key size counts the parity bits: 64 bits, 8 bytes.
    legalKeySizes = new CipherSpec[] {new CipherSpec(64, 64, 0)};
    keySize = 64;
  }

  public BlockCipher newEncryptor(byte[] key, byte[] iv) throws CipherException {
    return new SingleDesEncryptor(key, iv, mode, paddingMode);
  }

  public BlockCipher newDecryptor(byte[] key, byte[] iv) throws CipherException {
    return new SingleDesDecryptor(key, iv, mode, paddingMode);
  }

  /**
   * Each int holds one key byte, sign-extended; run casts it back to a byte. key needs offset + 8
   * bytes.
   */
  public static void scheduleKey(byte[] key, int offset, int[] schedule) {
    for (int i = 0; i < 8; i++) {
      schedule[i] = key[offset + i];
    }
  }

  public static void encryptWords(byte[] block, int[] schedule) {
    run(Cipher.ENCRYPT_MODE, block, schedule);
  }

  public static void decryptWords(byte[] block, int[] schedule) {
    run(Cipher.DECRYPT_MODE, block, schedule);
  }

  public static void encryptWords(int[] block, int[] schedule) {
    runWords(Cipher.ENCRYPT_MODE, block, schedule);
  }

  public static void decryptWords(int[] block, int[] schedule) {
    runWords(Cipher.DECRYPT_MODE, block, schedule);
  }

  /**
   * Word 0 is bytes 0 to 3 and word 1 is bytes 4 to 7, little-endian. For example, bytes 01 02 03
   * 04 make word 0 0x04030201.
   */
  private static void runWords(int mode, int[] words, int[] schedule) {
    byte[] block = new byte[8];
    ByteUtil.writeLittleEndian(words[0], block, 0, 4);
    ByteUtil.writeLittleEndian(words[1], block, 4, 4);
    run(mode, block, schedule);
    words[0] = (int) ByteUtil.readLittleEndian(block, 0, 4);
    words[1] = (int) ByteUtil.readLittleEndian(block, 4, 4);
  }

  private static void run(int mode, byte[] block, int[] schedule) {
    byte[] key = new byte[8];
    for (int i = 0; i < 8; i++) {
      key[i] = (byte) schedule[i];
    }
    try {
      // A new cipher is made for each block; with no padding, exactly one 8-byte block is
      // transformed in place.
      Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
      cipher.init(mode, new SecretKeySpec(key, "DES"));
      cipher.doFinal(block, 0, 8, block, 0);
    } catch (GeneralSecurityException e) {
      // Checked JDK failures become unchecked, so the block functions declare no exception.
      throw new IllegalStateException(e.getMessage());
    }
  }
}
