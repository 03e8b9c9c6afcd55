package BradeLia;

/**
 * AES decrypting transform.
 */
public class AesDecryptor extends IvBlockCipher {
  private int[] encSchedule = new int[64];
  private int[] decSchedule = new int[64];
  private int rounds;

  /**
   * Both the key schedules and the IV are set here, so the two flags start true and blocks can be
   * processed at once.
   */
  public AesDecryptor(byte[] key, byte[] iv, int mode, int padding) {
    super(iv, 16, 16, mode, padding);
    rounds = AesEngine.expandKey(key, encSchedule, decSchedule);
    keyScheduled = true;
    ivSet = true;
  }

  public void processBlock() throws Exception {
    // modes 3 and 4 encrypt, all others decrypt
    if (mode == 3 || mode == 4)
      AesEngine.transformBlock(workBlock, encSchedule, rounds);
    else
      AesEngine.inverseTransformBlock(workBlock, decSchedule, rounds);
  }
}
