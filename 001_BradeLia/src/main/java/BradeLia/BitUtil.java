package BradeLia;

public class BitUtil {
  /**
   * Reverses the low 16 bits of a value.
   */
  public static int bitReverse(int value) {
    // For example, 0x0001 gives 0x8000. Input bits above the low 16 are dropped.
    return Integer.reverse(value) >>> 16;
  }
}
