package BradeLia;

public abstract class SymmetricCipher {
    public int keySize;
    public int blockSize;
    public int keyLengthBits;
    public byte key[] = null;
    public byte iv[] = null;
    public CipherSpec legalKeySizes[];
    public CipherSpec legalBlockSizes[];
    public int feedbackSize;
    public int paddingMode;

    public void setKeySize(int i) throws CipherException {
        if (!isValidKeySize(i))
            throw new CipherException("Key size is not valid for this algorithm.");
        else
            keySize = i;
    }

    public void setBlockSize(int i) throws CipherException {
        if (!isValidBlockSize(i))
            throw new CipherException("Block size is not valid for this algorithm.");
        else
            blockSize = i;
    }

    public void setKey(byte abyte0[]) throws CipherException {
        keyLengthBits = abyte0.length * 8;
        key = (byte[])abyte0.clone();
    }

    public void setIv(byte abyte0[]) throws CipherException {
        setBlockSize(abyte0.length * 8);
        iv = (byte[])abyte0.clone();
    }

    public BlockCipher createEncryptor() throws CipherException {
        if (iv == null)
            generateIv();
        if (key == null)
            generateKey();
        return newEncryptor(key, iv);
    }

    public BlockCipher createDecryptor() throws CipherException {
        return newDecryptor(key, iv);
    }

    public abstract void generateIv() throws CipherException;

    public abstract void generateKey() throws CipherException;

    public abstract BlockCipher newEncryptor(byte abyte0[], byte abyte1[]) throws CipherException;

    public abstract BlockCipher newDecryptor(byte abyte0[], byte abyte1[]) throws CipherException;

    public static SymmetricCipher createDefault() throws CipherException {
        return createByName("Rijndael");
    }

    public static SymmetricCipher createByName(String s) throws CipherException {
        if (s.equals("AES") || s.equals("Rijndael"))
            return new AesEngine();
        if (s.equals("DES"))
            return new DesEngine();
        if (s.equals("3DES") || s.equals("TripleDES"))
            return new TripleDesBlock();
        else
            throw new CipherException("Cryptographic algorithm " + s + " is not supported.");
    }

    // walks each range from its minimum in steps until its maximum is hit
    public boolean isValidKeySize(int i) {
        for (int j = 0; j < legalKeySizes.length; j++) {
            CipherSpec cipherspec = legalKeySizes[j];
            for (int l = cipherspec.minSize; ; l += cipherspec.skipSize) {
                if (l == i)
                    return true;
                if (l == cipherspec.maxSize)
                    break;
            }
        }

        return false;
    }

    private boolean isValidBlockSize(int i) {
        for (int j = 0; j < legalBlockSizes.length; j++) {
            CipherSpec cipherspec = legalBlockSizes[j];
            for (int l = cipherspec.minSize; ; l += cipherspec.skipSize) {
                if (l == i)
                    return true;
                if (l == cipherspec.maxSize)
                    break;
            }
        }

        return false;
    }
}
