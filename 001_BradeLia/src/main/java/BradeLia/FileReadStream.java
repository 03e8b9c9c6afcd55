package BradeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file and then the parts that follow it, as PartFileWriter names them.
 */
public class FileReadStream extends InputStream {
  public int partCount = 0;
  private String path;
  private InputStream in;

  public FileReadStream(String path) throws ZipRuntimeException {
    this.path = path;
    // Part 1 must exist. partCount is the number of the part currently open.
    if (!openPart(1)) {
      throw new ZipRuntimeException(4, "Cannot open file \"" + path + "\".");
    }
  }

  private boolean openPart(int part) {
    File file = new File(PartFileWriter.partName(path, part));
    if (!file.isFile()) {
      return false;
    }
    try {
      in = new FileInputStream(file);
    } catch (IOException ioe) {
      return false;
    }
    // partCount changes only after the part opens, so a failed open leaves the current part in
    // use.
    partCount = part;
    return true;
  }

  public int read() throws IOException {
    byte[] b = new byte[1];
    return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n = in.read(b, off, len);
    // An empty part loops on to the next one. The old part is closed only when a next part exists,
    // so the last part stays open until close.
    while (n == -1) {
      InputStream previous = in;
      if (!openPart(partCount + 1)) {
        return -1;
      }
      previous.close();
      n = in.read(b, off, len);
    }
    return n;
  }

  /**
   * Bytes left in this part and the parts after it.
   */
  public int available() throws IOException {
    long total = in.available();
    for (int part = partCount + 1; new File(PartFileWriter.partName(path, part)).isFile(); part++) {
      total += new File(PartFileWriter.partName(path, part)).length();
    }
    // The parts together can exceed an int, so the total is capped at Integer.MAX_VALUE.
    return (int) Math.min(total, Integer.MAX_VALUE);
  }

  public void close() throws IOException {
    in.close();
  }
}
