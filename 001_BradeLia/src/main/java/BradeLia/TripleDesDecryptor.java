/*
 * Triple DES over 8-byte blocks on IvBlockCipher, scheduling key bytes 0-7, 8-15 and, for 24-byte
 * keys, 16-23; processBlock encrypts in modes 3 and 4 and decrypts otherwise.
 */
package BradeLia;

public class TripleDesDecryptor extends IvBlockCipher {

  private int[] key1 = new int[32];
  private int[] key2 = new int[32];
  private int[] key3 = new int[32];

  public TripleDesDecryptor(byte[] key, byte[] newIV, int mode, int paddingMode) {
    super(newIV, 8, 8, mode, paddingMode);
    DesEngine.scheduleKey(key, 0, key1);
    DesEngine.scheduleKey(key, 8, key2);
    // Only a 24-byte key gets a separate third schedule; otherwise key3 is key1's own array.
    if (key.length == 24) {
      key3 = new int[32];
      DesEngine.scheduleKey(key, 16, key3);
    }
	else key3 = key1; // two-key variant reuses the first key
    keyScheduled = true;
    ivSet = true;
  }


  public void processBlock() throws Exception {
    if (mode == 4 || mode == 3)
      TripleDesBlock.encryptBlock(workBlock, key1, key2, key3);
    else
      TripleDesBlock.decryptBlock(workBlock, key1, key2, key3);
  }

}
