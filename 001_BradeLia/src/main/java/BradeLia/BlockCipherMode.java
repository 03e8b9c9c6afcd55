/*
 * Implements four chaining modes over one shared workBlock that the concrete subclass transforms
 * in processBlock, plus a doFinal that pads the last data before handing it to transformByMode.
 * Each mode copies a block or keystream into workBlock, calls processBlock, and copies the result
 * out. CBC, OFB and CFB start from iv and write the final workBlock back into it, so consecutive
 * calls continue one chain. Subclasses must leave their result in workBlock, because every mode
 * reads it back from there.
 */
package BradeLia;

public abstract class BlockCipherMode extends CipherTransform {

    public BlockCipherMode(byte iv[], int inputBlockSize, int outputBlockSize, int mode, int padding) {
        super(iv, inputBlockSize, outputBlockSize, mode, padding);
    }

    /**
     * Each pass consumes exactly inputBlockSize bytes; processBlocks trims length and doFinal pads
     * it to whole blocks before this is reached.
     */
    public void transformEcb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        while (length > 0) {
            System.arraycopy(input, inputOffset, workBlock, 0, inputBlockSize);
            inputOffset += inputBlockSize;
            processBlock();
            System.arraycopy(workBlock, 0, output, outputOffset, inputBlockSize);
            outputOffset += inputBlockSize;
            length -= inputBlockSize;
        }
    }

    public void transformCbc(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        while (length > 0) {
            // XOR the plaintext into the previous output, or into iv on the first pass, so each
            // block depends on the one before.
            for (int j = 0; j < inputBlockSize; j++)
                workBlock[j] ^= input[inputOffset++];

            processBlock();
            System.arraycopy(workBlock, 0, output, outputOffset, inputBlockSize);
            outputOffset += inputBlockSize;
            length -= inputBlockSize;
        }
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public void transformOfb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        do {
            if (length <= 0)
                break;
            processBlock();
            // The last pass may be partial: 20 bytes with 16-byte blocks use only 4 keystream
            // bytes on the second pass.
            int j = Math.min(length, inputBlockSize);
            for (int k = 0; k < j; k++) {
                // workBlock is not changed here, so the next processBlock transforms the previous
                // keystream rather than the data.
                output[outputOffset++] = (byte) (workBlock[k] ^ input[inputOffset++]);
                length--;
            }

        } while (true);
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public void transformCfb(byte input[], int inputOffset, int length, byte output[], int outputOffset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, inputBlockSize);
        do {
            if (length <= 0)
                break;
            processBlock();
            int j = Math.min(length, inputBlockSize);
            for (int k = 0; k < j; k++) {
                byte cipherByte;
                // The XOR result is fed back into workBlock, so the next keystream block is
                // derived from this output.
                workBlock[k] = cipherByte = (byte) (workBlock[k] ^ input[inputOffset++]);
                output[outputOffset++] = cipherByte;
                length--;
            }

        } while (true);
        System.arraycopy(workBlock, 0, iv, 0, inputBlockSize);
    }

    public abstract void processBlock() throws Exception;

    public byte[] doFinal(byte input[], int inputOffset, int length) throws Exception {
        if (inputOffset + length > input.length)
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        int remainder = length % inputBlockSize;
        // Padding 1 means none, so ECB and CBC input must already fill whole blocks.
        if (mode != 4 && mode != 3 && remainder > 0 && padding == 1)
            throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
        // modes 3 and 4 work on partial blocks and need no padding
        if (mode != 4 && mode != 3) {
            int padLength;
            byte padded[];
            // With 16-byte blocks, 20 bytes give remainder 4 and padLength 12; 32 bytes give
            // padLength 0, which padding 2 raises to a full block of 16.
            if ((padLength = (inputBlockSize - remainder) % inputBlockSize) == 0 && padding == 2)
                padLength = getInputBlockSize();
            if (padLength > 0) {
                padded = new byte[length + padLength];
                System.arraycopy(input, inputOffset, padded, 0, length);
                switch (padding) {
                    case 2:
                        // Each added byte holds the pad length, e.g. twelve bytes of value 12.
                        for (int k = length; k < length + padLength; k++)
                            padded[k] = (byte) padLength;

                        break;

                    case 3:
                        // The zeros match what the new array already holds, so any other padding
                        // value also ends up zero-filled.
                        for (int l = length; l < length + padLength; l++)
                            padded[l] = 0;

                        break;
                }
                input = padded;
                inputOffset = 0;
                length += padLength;
            }
        }
        byte result[] = new byte[length];
        transformByMode(input, inputOffset, length, result, 0);
        return result;
    }
}
