package BradeLia;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES algorithm object and its block functions, on the JDK's AES. A schedule holds the key
 * as its first words, as the first words of an expanded AES key do.
 */
public class AesEngine extends AesCipher {

  /**
   * Returns the number of rounds (10, 12 or 14) for the key.
   */
  public static int expandKey(byte[] key, int[] encSchedule, int[] decSchedule) {
    // The key is copied as big-endian words. For example, a 16-byte key fills words 0 to 3 and
    // gives 10 rounds.
    for (int i = 0; i < key.length / 4; i++) {
      encSchedule[i] = decSchedule[i] = (int) ByteUtil.readBigEndian(key, i * 4, 4);
    }
    return key.length / 4 + 6;
  }

  /**
   * Encrypts one 16-byte block in place.
   */
  public static void transformBlock(byte[] block, int[] schedule, int rounds) throws GeneralSecurityException {
    run(Cipher.ENCRYPT_MODE, block, schedule, rounds);
  }

  /**
   * Decrypts one 16-byte block in place.
   */
  public static void inverseTransformBlock(byte[] block, int[] schedule, int rounds) throws GeneralSecurityException {
    run(Cipher.DECRYPT_MODE, block, schedule, rounds);
  }

  private static void run(int mode, byte[] block, int[] schedule, int rounds) throws GeneralSecurityException {
    // The key is rebuilt from the first (rounds - 6) words. For example, 14 rounds gives 8 words,
    // a 32-byte key.
    byte[] key = new byte[(rounds - 6) * 4];
    for (int i = 0; i < key.length / 4; i++) {
      ByteUtil.writeBigEndian(schedule[i], key, i * 4, 4);
    }
    // A new ECB cipher is made for each block. Input and output share the array, so the 16 bytes
    // are replaced in place.
    Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
    cipher.init(mode, new SecretKeySpec(key, "AES"));
    cipher.doFinal(block, 0, 16, block, 0);
  }
}
