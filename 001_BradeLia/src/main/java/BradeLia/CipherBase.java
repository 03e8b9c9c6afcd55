package BradeLia;

/**
 * Base of the DES family: 64-bit blocks, random IVs and keys with odd parity.
 */
public abstract class CipherBase extends SymmetricCipher {
  public CipherBase() {
    // Sizes are in bits, so blockSize 64 gives an 8-byte IV.
    blockSize = 64;
    legalBlockSizes = new CipherSpec[] {new CipherSpec(64, 64, 0)};
    mode = 1;
    paddingMode = 1;
  }

  public void generateIv() throws CipherException {
    iv = new byte[blockSize / 8];
    RandomSource.getInstance().nextBytes(iv);
  }

  public void generateKey() throws CipherException {
    key = new byte[keySize / 8];
    RandomSource.getInstance().nextBytes(key);
    // Only whole 8-byte groups get their parity fixed; trailing bytes stay as drawn.
    for (int off = 0; off + 8 <= key.length; off += 8) {
      fixParity(key, off);
    }
  }

  /**
   * Sets odd parity on the 8 key bytes at off.
   */
  public static void fixParity(byte[] key, int off) {
    for (int i = off; i < off + 8; i++) {
      // The low bit is set only when the other seven bits have an even count. For example, 0x00
      // becomes 0x01 and 0x03 becomes 0x02.
      int b = key[i] & 0xFE;
      key[i] = (byte) (Integer.bitCount(b) % 2 == 0 ? b | 1 : b);
    }
  }
}
