package BradeLia;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer that can be searched.
 */
public class ByteAccumulator extends ByteArrayOutputStream {
  public void append(byte b) {
    write(b);
  }

  public void append(byte[] b, int off, int len) {
    write(b, off, len);
  }

  /**
   * Replaces the contents.
   */
  public void setData(byte[] data) {
    reset();
    append(data, 0, data.length);
  }

  public int indexOf(byte[] pattern) {
    return indexOf(pattern, 0);
  }

  /**
   * The first position at or after from where pattern starts, or -1.
   */
  public int indexOf(byte[] pattern, int from) {
    // An empty pattern matches at max(from, 0) when that is within count; a longer pattern never
    // runs past count.
    for (int i = Math.max(from, 0); i + pattern.length <= count; i++) {
      int j = 0;
      while (j < pattern.length && buf[i + j] == pattern[j]) {
        j++;
      }
      if (j == pattern.length) {
        return i;
      }
    }
    return -1;
  }
}
