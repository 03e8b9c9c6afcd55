package BradeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherTest {
  private static byte[] hex(String s) {
    return MultiCodec.decodeHexBytes(s.getBytes());
  }

  /**
   * The expected strings are lowercase, so encodeHex with false must emit lowercase digits.
   */
  private static String hex(byte[] b) {
    return new String(MultiCodec.encodeHex(b, false));
  }

  @Test
  public void aesCbcAgreesWithJdkAndDecryptsBack() throws Exception {
    byte[] key = hex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4");
    byte[] iv = hex("000102030405060708090a0b0c0d0e0f");
    // 37 bytes is not a multiple of 16, so PKCS padding fills the last block and the output is 48
    // bytes.
    byte[] plain = "Thirty-seven bytes of secret message.".getBytes("US-ASCII");
    SymmetricCipher aes = SymmetricCipher.createByName("AES");
    // Padding mode 2 must behave as PKCS5Padding for the output to equal the JDK's.
    aes.paddingMode = 2;
    aes.setKey(key);
    aes.setIv(iv);
    byte[] encrypted = aes.createEncryptor().doFinal(plain, 0, plain.length);

    Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
    jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    assertArrayEquals(jdk.doFinal(plain), encrypted);
    assertArrayEquals(plain, aes.createDecryptor().doFinal(encrypted, 0, encrypted.length));
  }

  @Test
  public void blockFunctionsMatchPublishedVectors() throws Exception {
    // FIPS-197 appendix C.1
    SymmetricCipher aes = SymmetricCipher.createByName("AES");
    // The expected values are single-block results, so mode 2 with no IV must apply the bare block
    // function.
    aes.mode = 2;
    byte[] block = hex("00112233445566778899aabbccddeeff");
    assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a",
        hex(aes.newEncryptor(hex("000102030405060708090a0b0c0d0e0f"), null).doFinal(block, 0, 16)));
    // the classic DES example: key 133457799BBCDFF1, plaintext 0123456789ABCDEF
    SymmetricCipher des = SymmetricCipher.createByName("DES");
    des.mode = 2;
    assertEquals("85e813540f0ab405",
        hex(des.newEncryptor(hex("133457799bbcdff1"), null).doFinal(hex("0123456789abcdef"), 0, 8)));
  }

  @Test
  public void pbkdf2MatchesRfc6070() throws Exception {
    byte[] salt = "salt".getBytes("US-ASCII");
    byte[] password = "password".getBytes("US-ASCII");
    // 1 and 4096 iterations, each giving 20 bytes; the second result checks the iteration loop,
    // not a single HMAC round.
    assertEquals("0c0420aeb2698345cf5eac70bf2d83c965ad8ee6", hex(new Pbkdf2KeyDeriver(password, salt, 1).deriveKey(20)));
    assertEquals("4b26e5f19ecd8cad1b1bff6b7839d8b12183b633", hex(new Pbkdf2KeyDeriver(password, salt, 4096).deriveKey(20)));
  }

  @Test
  public void tripleDesCbcDecryptsThroughIvBlockCipherAndStripsPadding() throws Exception {
    // 24 bytes form three distinct DES keys, the full three-key form.
    byte[] key = hex("0123456789abcdeffedcba987654321089abcdef01234567");
    byte[] iv = hex("1122334455667788");
    byte[] plain = "3DES in CBC mode, PKCS padding".getBytes("US-ASCII");
    Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
    jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
    byte[] encrypted = jdk.doFinal(plain);

    SymmetricCipher tripleDes = SymmetricCipher.createByName("3DES");
    tripleDes.paddingMode = 2;
    // newDecryptor takes key and IV directly, without setKey or setIv.
    BlockCipher decryptor = tripleDes.newDecryptor(key, iv);
    assertArrayEquals(plain, decryptor.doFinal(encrypted, 0, encrypted.length));
  }

  /**
   * True only if every setter called accepts; a size of 0 skips that setter.
   */
  private static boolean accepted(String algorithm, int keySize, int blockSize) {
    try {
      SymmetricCipher cipher = SymmetricCipher.createByName(algorithm);
      if (keySize != 0) cipher.setKeySize(keySize);
      if (blockSize != 0) cipher.setBlockSize(blockSize);
      return true;
    } catch (CipherException e) {
      return false;
    }
  }

  @Test(timeout = 10000)
  public void sizesFollowTheirOwnLegalListsAndSetIvSetsTheBlockSize() throws Exception {
    assertTrue(accepted("AES", 192, 0) && accepted("AES", 256, 0));
    assertTrue(accepted("3DES", 128, 0) && accepted("3DES", 192, 64));
    // A 192-bit AES block, a 64-bit 3DES key and a 128-bit DES block must each be refused.
    assertFalse(accepted("AES", 0, 192) || accepted("3DES", 64, 0) || accepted("DES", 0, 128));
    SymmetricCipher aes = SymmetricCipher.createByName("AES");
    // With no IV set, createEncryptor must generate one of the 16-byte AES block size.
    aes.createEncryptor();
    assertEquals(16, aes.iv.length);

    // 3DES given only an IV generates its own two-key key; the JDK decrypts with K1 K2 K1.
    byte[] iv = hex("1122334455667788");
    byte[] plain = "3DES with a generated key".getBytes("US-ASCII");
    SymmetricCipher tripleDes = SymmetricCipher.createByName("3DES");
    tripleDes.paddingMode = 2;
    tripleDes.setIv(iv);
    byte[] encrypted = tripleDes.createEncryptor().doFinal(plain, 0, plain.length);
    byte[] key = new byte[24];
    // Bytes 16..23 repeat bytes 0..7, turning the generated 16-byte key into the 24-byte key the
    // JDK takes.
    System.arraycopy(tripleDes.key, 0, key, 0, 16);
    System.arraycopy(tripleDes.key, 0, key, 16, 8);
    Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
    jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
    assertArrayEquals(plain, jdk.doFinal(encrypted));
  }

  @Test
  public void invalidKeySizeIsRefused() {
    try {
      SymmetricCipher.createByName("DES").setKeySize(100);
      fail();
    } catch (CipherException e) {
      // The exact message is checked, so changing its wording breaks this test.
      assertEquals("Key size is not valid for this algorithm.", e.getMessage());
    }
  }
}
