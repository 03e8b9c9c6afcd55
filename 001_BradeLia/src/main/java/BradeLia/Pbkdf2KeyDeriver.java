/*
 * Derives a key of any requested length from a password and a salt. deriveKey splits the length
 * into 20-byte blocks. computeBlock builds each block by chaining HMACs keyed with the password
 * and XOR-ing every output together, and the last block is cut to fit. The fields must be set,
 * through the constructor or directly, before deriveKey is called.
 */
package BradeLia;

// PBKDF2 key derivation built on a 20-byte HMAC
public class Pbkdf2KeyDeriver {
  final private static int HASHLEN = 20;

  public byte[] password = null;
  public byte[] salt = null;
  public int iterationCount = 0;

  public Pbkdf2KeyDeriver() { }

  public Pbkdf2KeyDeriver(byte[] password, byte[] salt, int iterationCount) {
    this.password = password;
    this.salt = salt;
    this.iterationCount = iterationCount;
  }

  private byte[] hmac(byte[] key, byte[] data) throws CipherException {
    Hmac mac = new Hmac(key);
    return mac.compute(data);
  }

  private byte[] computeBlock(byte[] password, byte[] salt, int blockNumber) throws CipherException {
    byte[] seed = new byte[salt.length + 4];
    System.arraycopy(salt, 0, seed, 0, salt.length);

    // The block index goes into the last of the four bytes after the salt; the other three stay
    // zero.
    seed[seed.length - 1] = (byte) (blockNumber);
    byte[] last = seed;

    byte[] key = new byte[HASHLEN];
    // Iteration 1 hashes salt plus index, and each later one hashes the previous output; with
    // iterationCount 0 the block stays all zero.
    for (int i = 1; i <= iterationCount; i++) {
      last = hmac(password, last);
      for (int j = 0; j < last.length; j++) {
        key[j] ^= last[j];
      }
    }
    return key;
  }

  public byte[] deriveKey(int length) throws CipherException {
    // Ceiling division: length 32 gives 2 blocks and lastLength 12, so 20 bytes come from block 1
    // and 12 from block 2.
    int blocks = 1 + (length - 1) / HASHLEN;
    int lastLength = length - HASHLEN * (blocks - 1);

    byte[] key = new byte[length];
    byte[] temp = new byte[HASHLEN];
    for (int i = 0; i < blocks; i++) {
      temp = computeBlock(password, salt, i + 1);
      if (i + 1 == blocks)
        System.arraycopy(temp, 0, key, i * HASHLEN, lastLength);
      else
        System.arraycopy(temp, 0, key, i * HASHLEN, HASHLEN);
    }
    return key;
  }
}
