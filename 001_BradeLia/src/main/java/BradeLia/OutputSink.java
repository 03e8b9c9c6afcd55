package BradeLia;

import java.io.IOException;

/**
 * Where a zip writer puts its bytes. A sink that can go back to a mark lets the writer patch a
 * header in place.
 */
public interface OutputSink {
  void write(byte[] b, int off, int len) throws IOException;

  void write(int b) throws IOException;

  void flush() throws IOException;

  void close() throws IOException;

  void mark(String name) throws IOException;

  /**
   * Goes to the named mark; false when the sink cannot go back.
   */
  boolean seekToMark(String name) throws IOException;

  void truncate() throws IOException;

  void resetToMarkPosition() throws IOException;

  /**
   * When this is false, the writer cannot go back to patch a header.
   */
  boolean isSeekable();

  /**
   * In StreamSink this decides whether close also closes the wrapped stream.
   */
  void setFlushOnClose(boolean flushOnClose);
}
