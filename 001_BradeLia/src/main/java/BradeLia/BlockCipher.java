package BradeLia;

/**
 * An encrypting or decrypting transform made by a SymmetricCipher.
 */
public interface BlockCipher {
  /**
   * The AES transforms report both flags true as soon as they are constructed.
   */
  boolean isKeyScheduled();

  boolean isIvSet();

  int getInputBlockSize();

  int getOutputBlockSize();

  int processBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

  byte[] doFinal(byte[] input, int inputOffset, int length) throws Exception;
}
