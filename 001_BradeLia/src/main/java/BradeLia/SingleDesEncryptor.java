/*
 * Single DES over 8-byte blocks on BlockCipherMode; processBlock always encrypts workBlock in
 * place with one schedule built from the key's first 8 bytes.
 */
package BradeLia;

public class SingleDesEncryptor extends BlockCipherMode{

  private int[] roundKeys = new int[32];

  public SingleDesEncryptor(byte[] key, byte[] newIV, int mode, int paddingMode) {
    super(newIV, 8, 8, mode, paddingMode);
    DesEngine.scheduleKey(key, 0, roundKeys);
    keyScheduled = true;
    ivSet = true;
  }

  public void processBlock() throws Exception {
      DesEngine.encryptWords(workBlock, roundKeys);
  }

}
