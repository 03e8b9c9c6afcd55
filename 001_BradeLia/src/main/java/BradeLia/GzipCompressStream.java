package BradeLia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes one gzip member. The header is written with the first data (or on close), so the
 * name, comment, time and level set after construction are in it. The compressed bytes go to
 * the stream, when there is one, and to the sink.
 */
public class GzipCompressStream extends OutputStream {
  public String fileName = "";
  public String comment = "";

  private OutputStream out;
  private String encoding;
  private ByteSink sink;
  /**
   * true gives raw deflate; the gzip header and trailer are written by this class instead.
   */
  private Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
  private CRC32 crc = new CRC32();
  private long modifiedTime = System.currentTimeMillis();
  private boolean headerWritten = false;
  private boolean closed = false;
  private boolean closeOnExit = false;
  private byte[] buf = new byte[4096];

  public GzipCompressStream(OutputStream out, String encoding, ByteSink sink) {
    this.out = out;
    this.encoding = encoding;
    this.sink = sink;
  }

  public void setModifiedTime(long millis) {
    modifiedTime = millis;
  }

  public void setLevel(int level) {
    deflater.setLevel(level);
  }

  /**
   * Whether close also closes the stream.
   */
  public void setCloseOnExit(boolean closeOnExit) {
    this.closeOnExit = closeOnExit;
  }

  private void emit(byte[] b, int off, int len) throws IOException {
    if (out != null) {
      out.write(b, off, len);
    }
    if (sink != null) {
      sink.write(b, off, len);
    }
  }

  private void writeHeader() throws IOException {
    byte[] name = ByteUtil.encodeString(fileName, encoding);
    byte[] note = ByteUtil.encodeString(comment, encoding);
    byte[] header = new byte[10];
    header[0] = 0x1F;
    header[1] = (byte) 0x8B;
    header[2] = 8;
    // Flag 8 is FNAME and 0x10 is FCOMMENT; each field present follows the header,
    // zero-terminated.
    header[3] = (byte) ((name.length > 0 ? 8 : 0) | (note.length > 0 ? 0x10 : 0));
    // MTIME is in seconds, so the milliseconds are divided by 1000.
    ByteUtil.writeLittleEndian(modifiedTime / 1000, header, 4, 4);
    // Extra flags stay 0; OS 255 means unknown.
    header[9] = (byte) 255;
    emit(header, 0, header.length);
    if (name.length > 0) {
      emit(name, 0, name.length);
      emit(new byte[1], 0, 1);
    }
    if (note.length > 0) {
      emit(note, 0, note.length);
      emit(new byte[1], 0, 1);
    }
    headerWritten = true;
  }

  public void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    if (!headerWritten) {
      writeHeader();
    }
    crc.update(b, off, len);
    deflater.setInput(b, off, len);
    // Output is drained until the deflater has taken all of this input, so nothing of b is read
    // after the call returns.
    while (!deflater.needsInput()) {
      emit(buf, 0, deflater.deflate(buf));
    }
  }

  /**
   * Ends the member with its CRC-32 and length.
   */
  public void close() throws IOException {
    if (closed) {
      return;
    }
    // closed is set first, so a second close does nothing even when the first one threw.
    closed = true;
    if (!headerWritten) {
      writeHeader();
    }
    deflater.finish();
    while (!deflater.finished()) {
      emit(buf, 0, deflater.deflate(buf));
    }
    byte[] trailer = new byte[8];
    ByteUtil.writeLittleEndian(crc.getValue(), trailer, 0, 4);
    // ISIZE: the number of uncompressed bytes, stored in 4 bytes.
    ByteUtil.writeLittleEndian(deflater.getBytesRead(), trailer, 4, 4);
    // After end the deflater cannot be used, so no write may follow close.
    deflater.end();
    emit(trailer, 0, trailer.length);
    // Only the stream is flushed and, when asked, closed; the sink is left as it is.
    if (out != null) {
      out.flush();
      if (closeOnExit) {
        out.close();
      }
    }
  }
}
