package BradeLia;

public class AesCbcCipher extends BlockCipherMode {
    private int roundKeys[] = new int[64];
    private int rounds;

    public AesCbcCipher(byte abyte0[], byte abyte1[], int i, int j) {
        super(abyte1, 16, 16, i, j);
        rounds = 10;
        rounds = AesEngine.expandKey(abyte0, roundKeys, new int[64]);
        keyScheduled = true;
        ivSet = true;
    }

    public void processBlock() throws Exception {
        AesEngine.transformBlock(workBlock, roundKeys, rounds);
    }
}
