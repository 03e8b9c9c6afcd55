/*
 * Single DES over 8-byte blocks on IvBlockCipher, with one 32-word schedule built from the key's
 * first 8 bytes; the mode decides the direction.
 */
package BradeLia;

public class SingleDesDecryptor extends IvBlockCipher {
  private int[] roundKeys = new int[32];

  public SingleDesDecryptor(byte[] key, byte[] newIV, int mode, int paddingMode) {
    super(newIV, 8, 8, mode, paddingMode);
    // Scheduled once here; each processBlock call reuses it.
    DesEngine.scheduleKey(key, 0, roundKeys);
    keyScheduled = true;
    ivSet = true;
  }

  public void processBlock() throws Exception {
    // modes 3 and 4 encrypt, all others decrypt
    if (mode == 3 || mode == 4)
      DesEngine.encryptWords(workBlock, roundKeys);
    else
      DesEngine.decryptWords(workBlock, roundKeys);
  }

}
