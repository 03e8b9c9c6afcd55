package BradeLia;

public abstract class CipherTransform implements BlockCipher {
    public boolean keyScheduled = false;
    public boolean ivSet = false;
    public int inputBlockSize = 0;
    public int outputBlockSize = 0;
    public byte workBlock[] = null;
    public byte iv[] = null;
    public int mode = 2;
    public int padding = 1;

    public CipherTransform(byte abyte0[], int i, int j, int k, int l) {
        inputBlockSize = i;
        outputBlockSize = i;
        mode = k;
        padding = l;
        iv = abyte0 == null ? null : (byte[])abyte0.clone();
        workBlock = new byte[inputBlockSize];
    }

    public boolean isKeyScheduled() {
        return keyScheduled;
    }

    public boolean isIvSet() {
        return ivSet;
    }

    public int getInputBlockSize() {
        return inputBlockSize;
    }

    public int getOutputBlockSize() {
        return outputBlockSize;
    }

    public int processBlocks(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        if (inputOffset + i > abyte0.length)
            throw new Exception("Input offset and length combination goes beyond bounds of array.");
        if (outputOffset + i > abyte1.length)
            throw new Exception("Output offset and length combination goes beyond bounds of array.");
        if (mode != 4 && mode != 3)
            i = i / inputBlockSize * inputBlockSize;
        return transformByMode(abyte0, inputOffset, i, abyte1, outputOffset);
    }

    public int transformByMode(byte abyte0[], int inputOffset, int i, byte abyte1[], int outputOffset) throws Exception {
        if (mode == 2)
            encryptEcb(abyte0, inputOffset, i, abyte1, outputOffset);
        else if (mode == 1)
            encryptCbc(abyte0, inputOffset, i, abyte1, outputOffset);
        else if (mode == 3)
            encryptOfb(abyte0, inputOffset, i, abyte1, outputOffset);
        else if (mode == 4)
            decryptCfb(abyte0, inputOffset, i, abyte1, outputOffset);
        return i;
    }

    public abstract void encryptEcb(byte abyte0[], int k, int l, byte abyte1[], int i1) throws Exception;

    public abstract void encryptCbc(byte abyte0[], int k, int l, byte abyte1[], int i1) throws Exception;

    public abstract void encryptOfb(byte abyte0[], int k, int l, byte abyte1[], int i1) throws Exception;

    public abstract void decryptCfb(byte abyte0[], int k, int l, byte abyte1[], int i1) throws Exception;

    public abstract byte[] doFinal(byte abyte0[], int k, int l) throws Exception;
}
