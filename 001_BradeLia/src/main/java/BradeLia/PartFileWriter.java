package BradeLia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file in parts of at most maxFileSize bytes each (0 = one part). The first part is
 * the path itself, the following ones are named by partName.
 */
public class PartFileWriter extends OutputStream {
  public int partCount = 0;
  private String path;
  private long maxFileSize;
  private boolean overwrite;
  private OutputStream out = null;
  private long written = 0;

  public PartFileWriter(String path, long maxFileSize, boolean overwrite) throws ZipRuntimeException {
    this.path = path;
    this.maxFileSize = maxFileSize;
    this.overwrite = overwrite;
    // The first part opens at once, so an existing file with overwrite off fails in the
    // constructor.
    nextPart();
  }

  /**
   * Part 1 is the path, part n > 1 is the path followed by "." and n.
   */
  public static String partName(String path, int part) {
    return part == 1 ? path : path + "." + part;
  }

  private void nextPart() throws ZipRuntimeException {
    // partCount counts the parts already opened, so plus one names the part about to open.
    String name = partName(path, partCount + 1);
    File file = new File(name);
    if (!overwrite && file.exists()) {
      throw new ZipRuntimeException(8, "File \"" + name + "\" exists and Overwrite is set to false.");
    }
    boolean existed = file.exists();
    // Missing parent directories are created only for a file that does not exist yet.
    if (!existed && file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    try {
      if (out != null) {
        // The previous part is closed before the next one is opened.
        out.close();
      }
      out = new FileOutputStream(file);
    } catch (IOException ioe) {
      if (existed) {
        // Whether the file existed picks code 4 (open) or code 3 (create).
        throw new ZipRuntimeException(4, "Cannot open file \"" + name + "\".");
      }
      throw new ZipRuntimeException(3, "Cannot create file \"" + name + "\".");
    }
    partCount++;
    written = 0;
  }

  public void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    while (len > 0) {
      // A new part opens only when more bytes arrive, so data that fills a part exactly leaves no
      // empty part. With a maximum of 100, writing 250 bytes gives parts of 100, 100 and 50.
      if (maxFileSize > 0 && written == maxFileSize) {
        nextPart();
      }
      // The cast cannot overflow, since the result is at most len.
      int n = maxFileSize > 0 ? (int) Math.min(len, maxFileSize - written) : len;
      out.write(b, off, n);
      written += n;
      off += n;
      len -= n;
    }
  }

  public void close() throws IOException {
    out.close();
  }
}
