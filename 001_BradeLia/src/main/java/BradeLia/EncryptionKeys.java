package BradeLia;

import java.util.HashMap;
import java.util.Map;

/**
 * WinZip AES keys: PBKDF2-HMAC-SHA1 with 1000 rounds gives the encryption key, the
 * authentication key and the 2-byte password verifier. Keys derived for a password and salt
 * are kept and reused.
 */
public class EncryptionKeys {
  public byte[] encryptionKey = null;
  public byte[] authKey = null;
  public byte[] passwordVerifier = null;
  /**
   * An entry is added for each new password, salt and length, and none is ever removed.
   */
  private Map derived = new HashMap();

  public void deriveKeys(byte[] password, byte[] salt, AesKeyStrength strength) throws CipherException {
    int keyLength = strength.keyLength;
    // The cache key covers password, salt and key length, so a new salt always derives again.
    String id = new String(MultiCodec.encodeHex(password, false)) + "/" + new String(MultiCodec.encodeHex(salt, false)) + "/" + keyLength;
    byte[] keys = (byte[]) derived.get(id);
    if (keys == null) {
      // For example, 32-byte keys ask for 66 bytes: encryption key, authentication key, then 2
      // verifier bytes.
      keys = new Pbkdf2KeyDeriver(password, salt, 1000).deriveKey(2 * keyLength + 2);
      derived.put(id, keys);
    }
    encryptionKey = ByteUtil.copyRange(keys, 0, keyLength);
    authKey = ByteUtil.copyRange(keys, keyLength, keyLength);
    passwordVerifier = ByteUtil.copyRange(keys, 2 * keyLength, 2);
  }
}
