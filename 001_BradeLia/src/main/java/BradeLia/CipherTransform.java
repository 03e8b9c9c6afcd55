/*
 * Holds the state shared by a block transform, which is block size, chaining mode, padding, an iv
 * copy and a working block, and routes data by the mode field: 1 to transformCbc, 2 to
 * transformEcb (the default), 3 to transformOfb, 4 to transformCfb. processBlocks is the entry
 * that checks bounds and trims to whole blocks, while subclasses implement doFinal for the last
 * data.
 */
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

    public CipherTransform(byte initialIv[], int blockSize, int outputSize, int cipherMode, int paddingMode) {
        inputBlockSize = blockSize;
        // Both sizes take blockSize; the outputSize argument is not read.
        outputBlockSize = blockSize;
        mode = cipherMode;
        padding = paddingMode;
        // The clone keeps later chaining updates to iv out of the caller's array; a null iv stays
        // null.
        iv = initialIv == null ? null : initialIv.clone();
        // One block-sized buffer reused for every block any mode processes.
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

    public int processBlocks(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        if (inputOffset + length > input.length)
            throw new Exception("Input offset and length combination goes beyond bounds of array.");
        if (outputOffset + length > output.length)
            throw new Exception("Output offset and length combination goes beyond bounds of array.");
        // ECB and CBC take only whole blocks: 37 bytes with 16-byte blocks become 32, which is
        // what gets processed and returned.
        if (mode != 4 && mode != 3)
            length = length / inputBlockSize * inputBlockSize;
        return transformByMode(input, inputOffset, length, output, outputOffset);
    }

    public int transformByMode(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        if (mode == 2)
            transformEcb(input, inputOffset, length, output, outputOffset);
        else if (mode == 1)
            transformCbc(input, inputOffset, length, output, outputOffset);
        else if (mode == 3)
            transformOfb(input, inputOffset, length, output, outputOffset);
        else if (mode == 4)
            transformCfb(input, inputOffset, length, output, outputOffset);
        // A mode value outside 1 to 4 processes nothing but still returns length.
        return length;
    }

    public abstract void transformEcb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception;

    public abstract void transformCbc(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception;

    public abstract void transformOfb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception;

    public abstract void transformCfb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception;

    public abstract byte[] doFinal(byte input[], int inputOffset, int length) throws Exception;
}
