package BradeLia;

public abstract class BlockCipherMode extends CipherTransform {

    public BlockCipherMode(byte abyte0[], int i, int j, int k, int l) {
        super(abyte0, i, j, k, l);
    }

    public void encryptEcb(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        while (i > 0) {
            System.arraycopy(abyte0, inputOffset, workBlock, 0, inputBlockSize);
            inputOffset += inputBlockSize;
            processBlock();
            System.arraycopy(workBlock, 0, abyte1, outputOffset, inputBlockSize);
            outputOffset += inputBlockSize;
            i -= inputBlockSize;
        }
    }

    public void encryptCbc(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        while (i > 0) {
            for (int j = 0; j < inputBlockSize; j++)
                workBlock[j] ^= abyte0[inputOffset++];

            processBlock();
            System.arraycopy(workBlock, 0, abyte1, outputOffset, inputBlockSize);
            outputOffset += inputBlockSize;
            i -= inputBlockSize;
        }
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public void encryptOfb(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        do {
            if (i <= 0)
                break;
            processBlock();
            int j = Math.min(i, inputBlockSize);
            for (int k = 0; k < j; k++) {
                abyte1[outputOffset++] = (byte) (workBlock[k] ^ abyte0[inputOffset++]);
                i--;
            }

        } while (true);
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public void decryptCfb(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        do {
            if (i <= 0)
                break;
            processBlock();
            int j = Math.min(i, inputBlockSize);
            for (int k = 0; k < j; k++) {
                byte byte0;
                workBlock[k] = byte0 = (byte) (workBlock[k] ^ abyte0[inputOffset++]);
                abyte1[outputOffset++] = byte0;
                i--;
            }

        } while (true);
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public abstract void processBlock() throws Exception;

    public byte[] doFinal(byte abyte0[], int inputOffset, int i) throws Exception {
        if (inputOffset + i > abyte0.length)
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        int j = i % inputBlockSize;
        if (mode != 4 && mode != 3 && j > 0 && padding == 1)
            throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
        // modes 3 and 4 work on partial blocks and need no padding
        if (mode != 4 && mode != 3) {
            int padLength;
            byte abyte1[];
            if ((padLength = (inputBlockSize - j) % inputBlockSize) == 0 && padding == 2)
                padLength = getInputBlockSize();
            if (padLength > 0) {
                abyte1 = new byte[i + padLength];
                System.arraycopy(abyte0, inputOffset, abyte1, 0, i);
                switch (padding) {
                    case 2: // '\002'
                        for (int k = i; k < i + padLength; k++)
                            abyte1[k] = (byte) padLength;

                        break;

                    case 3: // '\003'
                        for (int l = i; l < i + padLength; l++)
                            abyte1[l] = 0;

                        break;
                }
                abyte0 = abyte1;
                inputOffset = 0;
                i += padLength;
            }
        }
        byte abyte2[] = new byte[i];
        transformByMode(abyte0, inputOffset, i, abyte2, 0);
        return abyte2;
    }
}
