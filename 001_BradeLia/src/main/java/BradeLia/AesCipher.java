package BradeLia;

public class AesCipher extends SymmetricCipher {
  public AesCipher() {
    // Keys from 128 to 256 bits in 64-bit steps; the block size is fixed at 128 bits.
    legalKeySizes = new CipherSpec[] {new CipherSpec(128, 256, 64)};
    legalBlockSizes = new CipherSpec[] {new CipherSpec(128, 128, 0)};

    blockSize = 128;
    keyLengthBits = 128;
    keySize = 256;
    feedbackSize = 1;

    paddingMode = 1;
  }

  public void generateIv() throws CipherException {
    // The IV length is taken from keySize rather than blockSize; with the defaults that is 32
    // bytes.
    byte[] iv = new byte[keySize / 8];
    RandomSource.getInstance().nextBytes(iv);
    SymmetricCipherSupport.setIv(this, iv);
  }

  public void generateKey() throws CipherException {
    // keyLengthBits of 128 gives a 16-byte random key.
    byte[] key = new byte[keyLengthBits / 8];
    RandomSource.getInstance().nextBytes(key);
    SymmetricCipherSupport.setKey(this, key);
  }

  public BlockCipher newDecryptor(byte[] key, byte[] iv) throws CipherException {
    return new AesDecryptor(key, iv, feedbackSize, paddingMode);
  }

  public BlockCipher newEncryptor(byte[] key, byte[] iv) throws CipherException {
    return new AesEncryptor(key, iv, feedbackSize, paddingMode);
  }

}
