package BradeLia;

/**
 * Table-driven CRC-32 (polynomial 0xEDB88320). getValue returns the CRC as a signed int widened
 * to long, because the callers compare it with the int read from a header or trailer.
 */
public class Crc32 implements Checksum {
  private static final int[] TABLE = new int[256];

  static {
    for (int n = 0; n < 256; n++) {
      int c = n;
      for (int k = 0; k < 8; k++) {
        // Reflected table: entry n is n run through eight shift-and-xor steps of the polynomial.
        c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
      }
      TABLE[n] = c;
    }
  }

  /**
   * A new object holds 0, which is the CRC of no bytes.
   */
  private int crc = 0;

  /**
   * One raw table step, with no pre or post inversion (the ZipCrypto key schedule uses it).
   */
  public static int update(int crc, byte b) {
    return TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
  }

  /**
   * Only the low eight bits of b are used.
   */
  public void update(int b) {
    // crc is stored post-inverted, so it is inverted back before the raw step and again after it.
    crc = ~update(~crc, (byte) b);
  }

  public void update(byte[] bytes, int offset, int count) {
    // The inversion is done once for the whole range rather than per byte; the result is the same
    // as calling update(int) for each byte.
    int c = ~crc;
    for (int i = offset; i < offset + count; i++) {
      c = update(c, bytes[i]);
    }
    crc = ~c;
  }

  public byte[] getBytes() {
    return ByteUtil.intToBytes(crc);
  }

  public long getValue() {
    return crc;
  }
}
