/*
 * Block transform over 16-byte blocks whose key AesEngine expands once in the constructor;
 * processBlock then applies those round keys and round count to workBlock.
 */
package BradeLia;

public class AesEncryptor extends BlockCipherMode {
    private int roundKeys[] = new int[64];
    private int rounds;

    public AesEncryptor(byte key[], byte iv[], int mode, int padding) {
        super(iv, 16, 16, mode, padding);
        rounds = AesEngine.expandKey(key, roundKeys, new int[64]);
        keyScheduled = true;
        ivSet = true;
    }

    public void processBlock() throws Exception {
        AesEngine.transformBlock(workBlock, roundKeys, rounds);
    }
}
