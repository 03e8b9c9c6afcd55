/*
 * Triple DES settings holder that declares one legal key-size spec, defaults to 128 bits, and
 * builds encryptors or decryptors with the current mode and padding.
 */
package BradeLia;

public class TripleDes extends CipherBase{

  public TripleDes() {
    legalKeySizes = new CipherSpec[]{new CipherSpec(128, 192, 64)};
    keySize = 128;
  }

  @Override
  public BlockCipher newEncryptor(byte[] key, byte[] iv)
      throws CipherException {
    return new TripleDesEncryptor(key, iv, mode, paddingMode);
  }

  @Override
  public BlockCipher newDecryptor(byte[] key, byte[] iv)
    throws CipherException {
    return new TripleDesDecryptor(key, iv, mode, paddingMode);
  }


  @Override
  public void setKey(byte[] newKey) throws CipherException {
    super.setKey(newKey);
    // Each 8-byte DES key gets its parity fixed; a 16-byte key has two, a 24-byte key three.
    fixParity(key, 0);
    fixParity(key, 8);
    if (key.length == 24) fixParity(key, 16);
  }

}
