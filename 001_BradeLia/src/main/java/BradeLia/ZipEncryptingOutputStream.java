package BradeLia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>ZipEncryptingOutputStream writes encrypted zip content through an underlying zip writer.</p>
 */
public class ZipEncryptingOutputStream extends OutputStream implements ZipOutput {
  /**
   * The underlying zip writer.
   */
  public EncryptedZipWriter output;

  /**
   * Sets the offset at which new entries will be written.
   */
  public void setOffset(long offset) {
    // Every setter dereferences output, so using the no-argument constructor leaves these calls
    // throwing NullPointerException until output is assigned.
    this.output.offset = offset;
  }

  /**
   * Creates the stream on top of the given output, password and AES strength.
   */
  public ZipEncryptingOutputStream(OutputStream out, String password, AesKeyStrength s) {
    output = new EncryptedZipWriter(new EncryptingStreamWriter(out, s), password);
  }

  /**
   * Creates a stream with no underlying writer.
   */
  public ZipEncryptingOutputStream() {

  } // constructor

  /**
   * Sets zip64 mode: local headers carry zip64 sizes and the zip64 end records are written.
   *
   * @param yes true for zip64 mode.
   */
  public void setZip64Mode(boolean yes) {
    this.output.zip64Mode = yes;
  }

  /**
   * Sets the compression level.
   *
   * @param level the compression level.
   */
  public void setLevel(int level) {
    this.output.setLevel(level);
  } // setLevel

  public void setStoreOnly(boolean yes) {
    this.output.compressor.setStoreOnly(yes);
  } // setStoreOnly

  public void putNextEntry(ZipEntry extra) throws IOException {
    this.output.putNextEntry(extra);
  } // putNextEntry

  public void finish() throws IOException {
    this.output.finish();
  }

  public void close() throws IOException {
    this.output.close();
  }

  public void write(byte[] b, int off, int len) throws IOException {
    this.output.write(b, off, len);
  }

  public void write(int v) throws IOException {
    // A single byte is routed through the array write so all data takes the same path; only the
    // low 8 bits of v are kept.
    byte[] b = new byte[1];
    b[0] = (byte) v;
    this.write(b, 0, 1);
  }

  public void flushOutput() throws IOException {
    // Named flushOutput rather than flush, so OutputStream.flush is not overridden and remains its
    // no-op default.
    this.output.flush();
  }

  public void setComment(String comment) {
    // Only stores the comment on the writer; no encoding is applied here.
    this.output.comment = comment;

  }

} // class ZipEncryptingOutputStream
