package BradeLia;

/**
 * A range of legal sizes in bits: from minSize to maxSize in steps of skipSize.
 */
public class CipherSpec {
  public int minSize;
  public int maxSize;
  public int skipSize;

  /**
   * With equal bounds and skipSize 0, as CipherBase uses, only one size is legal.
   */
  public CipherSpec(int minSize, int maxSize, int skipSize) {
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.skipSize = skipSize;
  }
}
