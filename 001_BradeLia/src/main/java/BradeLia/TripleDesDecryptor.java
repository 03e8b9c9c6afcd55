package BradeLia;

public class TripleDesDecryptor extends BlockCipherMode{

  private int[] key1 = new int[32];
  private int[] key2 = new int[32];
  private int[] key3 = new int[32];

  public TripleDesDecryptor(byte[] Key, byte[] newIV, int feedbackSize, int paddingMode) {
    super(newIV, 8, 8, feedbackSize, paddingMode);
    DesEngine.scheduleKey(Key, 0, key1);
    DesEngine.scheduleKey(Key, 8, key2);
    if (Key.length == 24) {
      key3 = new int[32];
      DesEngine.scheduleKey(Key, 16, key3);
    }
	else key3 = key1;
    keyScheduled = true;
    ivSet = true;
  }

  public void processBlock() throws Exception {
    TripleDesBlock.encryptBlock(workBlock, key1, key2, key3);
  }

}
