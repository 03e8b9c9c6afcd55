/*
 * Base for named symmetric ciphers: it keeps key and iv copies, checks key and block sizes in bits
 * against legal CipherSpec ranges that a subclass fills in, and builds encryptor or decryptor
 * transforms through abstract factories. createByName maps AES or Rijndael, DES, and 3DES or
 * TripleDES to engine classes, and any other name throws CipherException.
 */
package BradeLia;

public abstract class SymmetricCipher {
    public int keySize;
    public int blockSize;
    public int keyLengthBits;
    public byte key[] = null;
    public byte iv[] = null;
    public CipherSpec legalKeySizes[];
    public CipherSpec legalBlockSizes[];
    public int mode;
    public int paddingMode;

    public void setKeySize(int bits) throws CipherException {
        if (!isValidKeySize(bits))
            throw new CipherException("Key size is not valid for this algorithm.");
        else
            keySize = bits;
    }

    public void setBlockSize(int bits) throws CipherException {
        if (!isValidBlockSize(bits))
            throw new CipherException("Block size is not valid for this algorithm.");
        else
            blockSize = bits;
    }

    public void setKey(byte newKey[]) throws CipherException {
        // Length is recorded in bits, e.g. 16 bytes give 128, but it is not checked against
        // legalKeySizes here.
        keyLengthBits = newKey.length * 8;
        key = newKey.clone();
    }

    public void setIv(byte newIv[]) throws CipherException {
        // The block size follows the iv length, so an 8-byte iv sets 64 bits, and an iv whose
        // length is not a legal block size throws before iv changes.
        setBlockSize(newIv.length * 8);
        iv = newIv.clone();
    }

    public BlockCipher createEncryptor() throws CipherException {
        // A missing iv or key is generated first; createDecryptor does not do this and passes
        // whatever is set.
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

    public abstract BlockCipher newEncryptor(byte key[], byte iv[]) throws CipherException;

    public abstract BlockCipher newDecryptor(byte key[], byte iv[]) throws CipherException;

    public static SymmetricCipher createDefault() throws CipherException {
        return createByName("Rijndael");
    }

    public static SymmetricCipher createByName(String name) throws CipherException {
        if (name.equals("AES") || name.equals("Rijndael"))
            return new AesEngine();
        if (name.equals("DES"))
            return new DesEngine();
        if (name.equals("3DES") || name.equals("TripleDES"))
            return new TripleDesBlock();
        else
            throw new CipherException("Cryptographic algorithm " + name + " is not supported.");
    }

    // walks each range from its minimum in steps until its maximum is hit
    public boolean isValidKeySize(int bits) {
        for (int j = 0; j < legalKeySizes.length; j++) {
            CipherSpec cipherspec = legalKeySizes[j];
            // Example: min 128, max 256 and step 64 test 128, 192 and 256, so 160 is rejected.
            for (int size = cipherspec.minSize; ; size += cipherspec.skipSize) {
                if (size == bits)
                    return true;
                if (size == cipherspec.maxSize)
                    break;
            }
        }

        return false;
    }

    private boolean isValidBlockSize(int bits) {
        for (int j = 0; j < legalBlockSizes.length; j++) {
            CipherSpec cipherspec = legalBlockSizes[j];
            for (int size = cipherspec.minSize; ; size += cipherspec.skipSize) {
                if (size == bits)
                    return true;
                if (size == cipherspec.maxSize)
                    break;
            }
        }

        return false;
    }
}
