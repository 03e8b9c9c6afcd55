package BradeLia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A sink over a stream, which cannot go back. The bytes also go to the tap when there is one.
 * The stream is closed only when flushOnClose is set.
 */
public class StreamSink implements OutputSink {
  private OutputStream out;
  private ByteSink tap;
  private boolean flushOnClose = false;

  public StreamSink(OutputStream out, ByteSink tap) {
    this.out = out;
    this.tap = tap;
  }

  public void write(byte[] b, int off, int len) throws IOException {
    // out may be null; the bytes then go only to the tap.
    if (out != null) {
      out.write(b, off, len);
    }
    if (tap != null) {
      tap.write(b, off, len);
    }
  }

  public void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  public void flush() throws IOException {
    if (out != null) {
      out.flush();
    }
  }

  public void close() throws IOException {
    // The stream is always flushed, but closed only when flushOnClose is set.
    flush();
    if (flushOnClose && out != null) {
      out.close();
    }
  }

  public void mark(String name) {
  }

  public boolean seekToMark(String name) {
    // Marks and seeking do nothing here, and this false tells the caller that no header can be
    // patched in place.
    return false;
  }

  public void truncate() {
  }

  public void resetToMarkPosition() {
  }

  public boolean isSeekable() {
    return false;
  }

  public void setFlushOnClose(boolean flushOnClose) {
    this.flushOnClose = flushOnClose;
  }
}
