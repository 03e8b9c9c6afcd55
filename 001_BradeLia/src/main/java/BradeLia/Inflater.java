package BradeLia;

import java.util.zip.DataFormatException;

/**
 * Raw deflate decompressor (no zlib wrapper) over the JDK's inflater. Input that the inflater
 * did not use can be taken back with takeRemaining.
 */
public class Inflater extends java.util.zip.Inflater {
  private byte[] input = ByteUtil.EMPTY_BYTES;
  private int inputEnd = 0;
  private int taken = 0;

  public Inflater() {
    // true selects raw deflate, so no zlib header and no Adler-32 trailer are expected.
    super(true);
  }

  public void setInput(byte[] b, int off, int len) {
    super.setInput(b, off, len);
    input = b;
    inputEnd = off + len;
    // New input starts a fresh count of the bytes handed out.
    taken = 0;
  }

  /**
   * Bad data gives ZipRuntimeException 101.
   */
  public int inflate(byte[] b, int off, int len) {
    try {
      return super.inflate(b, off, len);
    } catch (DataFormatException e) {
      throw new ZipRuntimeException(e, 101, "Invalid deflate data: " + e.getMessage());
    }
  }

  /**
   * Consumes and returns at most max of the input bytes the inflater left unused.
   */
  public byte[] takeRemaining(int max) {
    // Subtracting taken makes repeated calls move forward. With 100 bytes set and 10 left unused,
    // takeRemaining(4) gives bytes 90 to 93 and the next call gives bytes 94 to 99.
    int unused = getRemaining() - taken;
    byte[] result = ByteUtil.copyRange(input, inputEnd - unused, Math.min(max, unused));
    taken += result.length;
    return result;
  }

  public byte[] takeRemaining() {
    return takeRemaining(Integer.MAX_VALUE);
  }
}
