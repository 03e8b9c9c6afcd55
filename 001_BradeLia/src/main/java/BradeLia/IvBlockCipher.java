package BradeLia;

/**
 * The decrypting counterpart of BlockCipherMode: processBlock() runs the inverse cipher on
 * workBlock in ECB and CBC, and the forward cipher in OFB and CFB.
 */
public abstract class IvBlockCipher extends CipherTransform {

  public IvBlockCipher(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding) {
    super(iv, inputBlockSize, outputBlockSize, mode, padding);
  }

  public abstract void processBlock() throws Exception;

  public void transformEcb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    // len must be a whole number of blocks. doFinal checks this in every mode except 3 and 4.
    for (; len > 0; len -= inputBlockSize) {
      System.arraycopy(in, inOff, workBlock, 0, inputBlockSize);
      inOff += inputBlockSize;
      processBlock();
      System.arraycopy(workBlock, 0, out, outOff, inputBlockSize);
      outOff += inputBlockSize;
    }
  }

  public void transformCbc(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    byte[] cipherBlock = new byte[inputBlockSize];
    for (; len > 0; len -= inputBlockSize) {
      // The ciphertext block is saved before any output is written. It becomes the next IV, and
      // out may be the same array as in.
      System.arraycopy(in, inOff, cipherBlock, 0, inputBlockSize);
      System.arraycopy(cipherBlock, 0, workBlock, 0, inputBlockSize);
      inOff += inputBlockSize;
      processBlock();
      for (int j = 0; j < inputBlockSize; j++) {
        out[outOff++] = (byte) (workBlock[j] ^ iv[j]);
      }
      // iv carries the chain into the next call.
      System.arraycopy(cipherBlock, 0, iv, 0, inputBlockSize);
    }
  }

  public void transformOfb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
    while (len > 0) {
      processBlock();
      for (int k = 0; k < inputBlockSize && len > 0; k++, len--) {
        out[outOff++] = (byte) (workBlock[k] ^ in[inOff++]);
      }
    }
    // iv keeps the last keystream block, so the next call continues the sequence.
    System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
  }

  public void transformCfb(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
    System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
    while (len > 0) {
      processBlock();
      for (int k = 0; k < inputBlockSize && len > 0; k++, len--) {
        byte c = in[inOff++];
        out[outOff++] = (byte) (workBlock[k] ^ c);
        // The ciphertext byte is fed back, so the next processBlock encrypts the previous
        // ciphertext block.
        workBlock[k] = c;
      }
    }
    System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
  }

  /**
   * Decrypts the last data; with PKCS padding (2) the padding is removed.
   */
  public byte[] doFinal(byte[] in, int inOff, int len) throws Exception {
    if (inOff + len > in.length)
      throw new Exception("Offset and length combination goes beyond bounds of array.");
    // Modes 3 and 4 work byte by byte and accept any length.
    if (mode != 4 && mode != 3 && len % inputBlockSize != 0)
      throw new Exception("Length is not a multiple of InputBlockSize.");
    byte[] out = new byte[len];
    transformByMode(in, inOff, len, out, 0);
    // Empty input returns an empty array and skips the padding check.
    if (mode != 4 && mode != 3 && padding == 2 && len > 0) {
      // The last byte gives the pad length. For example, 0x03 with 8-byte blocks drops the last 3
      // bytes.
      int padLength = out[len - 1] & 0xFF;
      if (padLength < 1 || padLength > inputBlockSize)
        throw new Exception("Padding is invalid.");
      out = ByteUtil.copyRange(out, 0, len - padLength);
    }
    return out;
  }
}
