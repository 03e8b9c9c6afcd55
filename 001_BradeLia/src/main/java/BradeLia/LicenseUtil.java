package BradeLia;

import java.net.InetAddress;

/**
 * The licence primitives LicenseManager builds on. The key material and the rules that accept
 * a licence are not part of this source, so every member that decides refuses: no key, serial
 * or licence file is ever found valid, and no runtime licence string is produced.
 */
public class LicenseUtil {
  /** The code every refusing check returns. */
  public static final int REFUSED = 6;

  /**
   * Transforms hidden key material in place; without that material it leaves buf unchanged.
   */
  public static void scramble(byte[] buf, byte a, byte b) {
  }

  /**
   * Normalises a NUL-terminated licence name or serial in place; no form is known, so it is
   * left unchanged.
   */
  public static void prepareKey(byte[] key, int flag) {
  }

  public static byte[] encodeString(String s) {
    // Latin-1 gives exactly one byte per character.
    return ByteUtil.encodeLatin1(s);
  }

  /**
   * The characters of b[off, off + len), up to the first NUL.
   */
  public static String bytesToString(byte[] b, int off, int len) {
    int end = off;
    // The scan stops at the first NUL or at off + len, so a field with no NUL yields all len
    // characters.
    while (end < off + len && b[end] != 0) {
      end++;
    }
    return ByteUtil.bytesToLatin1Range(b, off, end - off);
  }

  /**
   * A stable id of this machine: eight hex digits of the CRC-32 of its host name.
   */
  public static String getNodeId() {
    String host;
    try {
      host = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      // Every host whose name cannot be looked up gets the id of "localhost".
      host = "localhost";
    }
    Crc32 crc = new Crc32();
    byte[] b = encodeString(host);
    crc.update(b, 0, b.length);
    // A CRC-32 fits in four bytes, which gives eight hex digits.
    return ByteUtil.encodeLong(crc.getValue(), 4, true);
  }

  /** Checks a runtime licence string: always refused. */
  public static int checkKey(byte[] runtimeKey, byte[] keyPart, int lid) {
    return REFUSED;
  }

  /** Matches a key against a name, a node and a product: never matches. */
  public static int matchKey(byte[] name, byte[] nodeId, byte[] key, byte[] productKey) {
    return REFUSED;
  }

  /** The last check of a matched licence: always refused. */
  public static int verifyLicense(byte[] key) {
    return REFUSED;
  }

  public static boolean isValidType(byte type) {
    // Every type test answers false, so no licence type is ever accepted.
    return false;
  }

  public static boolean usesDefaultKey(byte type) {
    return false;
  }

  public static boolean isLicensed(byte type) {
    return false;
  }

  public static boolean isTrial(byte type) {
    return false;
  }

  public static boolean isFull(byte type) {
    return false;
  }

  public static int daysLeft(byte[] key) {
    // No licence is read, so zero days remain.
    return 0;
  }

  /**
   * Would write the runtime licence string for a licensee; none is produced, so out is left as
   * it is.
   */
  public static void fillEncrypted(byte[] out, byte[] in, byte[] keyPart) {
  }
}
