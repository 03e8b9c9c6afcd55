package BradeLia;

import java.security.SecureRandom;

/**
 * The random source shared by the ciphers (keys, IVs, salts).
 */
public class RandomSource {
  /**
   * One SecureRandom instance serves every caller of getInstance.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  public static SecureRandom getInstance() {
    return RANDOM;
  }
}
