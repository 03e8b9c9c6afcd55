package BradeLia;

/**
 * Reads deflate input bits, least significant bit first.
 */
public class BitReader {
  private byte[] input = ByteUtil.EMPTY_BYTES;
  private int position = 0;
  private int end = 0;
  private long buffer = 0;
  /** Bits currently buffered. */
  public int availableBits = 0;

  /**
   * Buffered bits are kept, so bits left from the previous input are read before the new bytes.
   */
  public void setInput(byte[] b, int off, int len) {
    input = b;
    position = off;
    end = off + len;
  }

  /**
   * The next n bits (up to 32) without consuming them, or -1 when fewer are available.
   */
  public int peekBits(int n) {
    while (availableBits < n && position < end) {
      // Whole bytes go in above the buffered bits. At most 39 bits are ever held, so the long
      // cannot overflow.
      buffer |= (long) (input[position++] & 0xFF) << availableBits;
      availableBits += 8;
    }
    if (availableBits < n) {
      return -1;
    }
    return (int) (buffer & ((1L << n) - 1));
  }

  /**
   * Nothing is checked here, so n must not exceed availableBits. readBits ensures this through
   * peekBits.
   */
  public void dropBits(int n) {
    buffer >>>= n;
    availableBits -= n;
  }

  /**
   * The next n bits, consumed, or -1 with nothing consumed.
   */
  public int readBits(int n) {
    int bits = peekBits(n);
    if (bits >= 0) {
      dropBits(n);
    }
    return bits;
  }

  /**
   * The next n bits, consumed; throws error 130 when fewer are available.
   */
  public int getBits(int n) throws ZipRuntimeException {
    int bits = readBits(n);
    if (bits < 0) {
      throw new ZipRuntimeException(130, "Out of input");
    }
    return bits;
  }
}
