package BradeLia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A zip writer that encrypts each entry with the password: traditional (PKWARE) encryption when
 * strength is null, else WinZip AES (AE-2). An empty password leaves the entry plain.
 */
public class EncryptedZipWriter extends ZipStreamWriter {
  public String password;
  public AesKeyStrength strength;

  /**
   * The strength is taken from the sink once, so later changes to the sink are not seen.
   */
  public EncryptedZipWriter(EncryptingStreamWriter sink, String password) {
    super(sink, "");
    this.password = password;
    this.strength = sink.strength;
  }

  public byte[] seal(ZipEntry entry, byte[] data) throws IOException {
    if (password == null || password.length() == 0) {
      return data;
    }
    // The default-charset bytes of the password are the key for both schemes.
    byte[] key = ByteUtil.encodeDefault(password);
    entry.encrypted = true;
    // Bit 0 of the general purpose flags marks the entry as encrypted.
    entry.flags |= 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (strength == null) {
      // 12 random header bytes, the last one the top byte of the CRC, then the data
      byte[] header = new byte[12];
      RandomSource.getInstance().nextBytes(header);
      // This byte lets the reader check the password against the CRC, so entry.crc must be final
      // before seal is called.
      header[11] = (byte) (entry.crc >>> 24);
      ZipKeys keys = new ZipKeys(key);
      // The keys change with every byte, so the header must be encrypted first with the same
      // object, then the data.
      out.write(encrypt(keys, header));
      out.write(encrypt(keys, data));
      return out.toByteArray();
    }
    // salt, password verifier, AES-CTR data, then 10 bytes of HMAC-SHA1 over that data
    int level = strength.keyLength / 8 - 1;
    byte[] salt = new byte[strength.saltLength];
    RandomSource.getInstance().nextBytes(salt);
    EncryptionKeys keys = new EncryptionKeys();
    try {
      keys.deriveKeys(key, salt, strength);
      byte[] encrypted = ByteUtil.copyBytes(data);
      new AesCipher(keys.encryptionKey).decrypt(encrypted, 0, encrypted.length);
      out.write(salt);
      out.write(keys.passwordVerifier);
      out.write(encrypted);
      // The MAC covers the encrypted bytes, not the plain data, and only its first 10 bytes are
      // written.
      out.write(new Hmac(keys.authKey).compute(encrypted), 0, 10);
    } catch (CipherException e) {
      throw new ZipRuntimeException(199, "Error creating keys.");
    }
    entry.aesEncrypted = true;
    entry.aesStrength = level;
    // AE-2 stores no CRC, so it is zeroed after the traditional branch could have used it.
    entry.crc = 0;
    // Extra field 0x9901 with 7 data bytes: version 2, vendor "AE", the strength, then the entry's
    // method as 2 little-endian bytes.
    byte[] extra = {0x01, (byte) 0x99, 7, 0, 2, 0, 'A', 'E', (byte) level, (byte) entry.method, 0};
    byte[] combined = new byte[entry.extraField.length + extra.length];
    System.arraycopy(entry.extraField, 0, combined, 0, entry.extraField.length);
    System.arraycopy(extra, 0, combined, entry.extraField.length, extra.length);
    entry.extraField = combined;
    return out.toByteArray();
  }

  private static byte[] encrypt(ZipKeys keys, byte[] plain) {
    byte[] result = new byte[plain.length];
    for (int i = 0; i < plain.length; i++) {
      // The key stream byte is taken before the keys are updated with the plain byte; swapping the
      // two lines changes the output.
      result[i] = (byte) (plain[i] ^ keys.streamByte());
      keys.updateKeys(plain[i]);
    }
    return result;
  }
}
