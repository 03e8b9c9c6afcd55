package BradeLia;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * readHeader consumes the header from the source and must run before any data is read. Otherwise
 * the header bytes reach the inflater.
 */
public class GzipInputStream extends InflaterInputStream {
  /*
   * * Size of gzip footer length in bytes.
   */
  private static int FOOTER_SIZE = 8;

  /*
   * * Comment stored in GZIP's file fields.
   */
  public String comment = "";

  /*
   * * File name stored in GZIP's file fields.
   */
  public String fileName = "";

  /*
   * * Time stamp stored in GZIP's file fields, in UNIX format (seconds from the
   * EPOCH). This is the content of the "MTIME" field.
   */
  private int modificationSeconds = 0;

  private long headerLength = 0;

  /**
   * Returns modification time in ms.
   */
  public long getModifiedTime() {
    return (long) this.modificationSeconds * 1000l;
  }

  /*
   * * Returns the source as a pushback stream, wrapping it when needed.
   */
  private static PushbackInputStream toPushbackStream(InputStream source,
      int size) {
    return source instanceof PushbackInputStream ? (PushbackInputStream) source
        : new PushbackInputStream(source, size);
  }

  /*
   * * Creates a new GZIP input stream from the given stream.
   */
  public GzipInputStream(InputStream source) throws IOException {
    // The pushback capacity matches the 4096-byte input buffer, so unreadBufferedInput can push
    // back a whole buffer of unused input. A source that already is a PushbackInputStream keeps
    // its own capacity.
    super(toPushbackStream(source, 4096), new Inflater(), 4096);

    super.closeSource = true;
  }

  /**
   * Returns a zero-terminated string.
   */
  private String readNullTerminatedString() throws IOException {
    String theString = "";

    int byteRead = 0;
    int index = 0;

    while ((byteRead = this.source.read()) > 0 && index++ < 500) {
      theString += (char) byteRead;
    }

    // This counts the bytes consumed, including the terminating zero byte when one was read.
    super.compressedBytesRead += index + (byteRead > 0 ? 0 : 1);

    // If byteRead == -1 or if index passes the limit, it means the string is unreadable.
    if (byteRead == -1 || index > 500) {
      throw new ZipRuntimeException(102, "File name unreadable.");
    }

    return theString;
  }

  /*
   * * Indicates whether there is more data to read.
   */
  public boolean hasMoreInput() {
    try {
      return this.source.available() > 0;
    } catch (IOException e) {
      return false;
    }
  }

  /*
   * * Reads header and initializes checksum. Throws ZipRuntimeException if
   * invalid header.
   */
  public void readHeader() throws IOException {
    // Read the two header magic bytes written by gzip.
    if (this.source.read() != 31) {
      throw new ZipRuntimeException(102, "The GZIP header is invalid.");
    }
    if (this.source.read() != 139) {
      throw new ZipRuntimeException(102, "The GZIP header is invalid.");
    }

    // Read method used to compress file.
    if (this.source.read() != 8) {
      throw new ZipRuntimeException(102, "The GZIP header is invalid.");
    }

    // Read the flags to know which fields to read.
    int flag = this.source.read();
    // Bits 0xE0 are reserved in gzip and must be zero.
    if ((flag & 0xE0) != 0) {
      throw new ZipRuntimeException(102, "The GZIP header is invalid.");
    }

    // Read modification time.
    this.compressedBytesRead += 4;
    // The four bytes added just above are the magic, method and flag bytes, which were read
    // without counting. readTrailerInt counts the four MTIME bytes itself.
    this.modificationSeconds = this.readTrailerInt();

    // Skip extra flag & OS type.
    this.skipHeaderByte();
    this.skipHeaderByte();

    int index = 0;
    int lowByte = 0;
    int highByte = 0;

    // Skip extra fields if any.
    if ((flag & 0x04) != 0) {
      lowByte = this.source.read();
      this.compressedBytesRead++;
      if (lowByte == -1) {
        throw new ZipRuntimeException(102, "The GZIP header is invalid.");
      }
      highByte = this.source.read();
      this.compressedBytesRead++;
      if (highByte == -1) {
        throw new ZipRuntimeException(102, "The GZIP header is invalid.");
      }

      // XLEN is little-endian, so bytes 0x10, 0x01 mean 272 bytes to skip.
      int length = (lowByte & 0xFF) + ((highByte & 0xFF) << 8);

      // Skip the extra field based on its length.
      for (index = 0; index < length; index += 1) {
        this.skipHeaderByte();
      }
    }

    // Read file name & comment.
    if ((flag & 0x08) != 0) {
      this.fileName = this.readNullTerminatedString();
    }

    if ((flag & 0x10) != 0) {
      this.comment = this.readNullTerminatedString();
    }

    // Skip header CRC.
    if ((flag & 2) != 0) {
      this.skipHeaderByte();
      this.skipHeaderByte();
    }

    // A fresh CRC starts only now, so header bytes never enter it. Only uncompressed data read
    // afterward is covered.
    this.checksum = new Crc32();
  }

  /*
   * * Pushes the inflater's unused input back onto the source stream and
   * starts a fresh inflater.
   */
  public void unreadBufferedInput() throws IOException {
    // Unreading more bytes than the pushback capacity throws IOException. The count is reduced so
    // these bytes are counted again when read back. The new inflater starts clean for whatever
    // follows.
    byte[] unreadBytes = super.inflater.takeRemaining();
    ((PushbackInputStream) this.source).unread(unreadBytes, 0,
        unreadBytes.length);
    super.compressedBytesRead -= unreadBytes.length;

    super.inflater = new Inflater();
  }

  /*
   * * Reads GZIP footer and verifies crc code against the actual crc code
   * calculated.
   */
  public void verifyTrailer() throws IOException {
    /*
     * * Read checksum from trailer.
     */
    byte[] trailerBytes = this.readTrailer(GzipInputStream.FOOTER_SIZE);
    long expected = (this.readLittleEndian(trailerBytes, 0, 4)) & ~0;

    this.readLittleEndian(trailerBytes, 4, 4);

    if (expected != this.checksum.getValue()) {
      throw new ZipRuntimeException(127, "The CRC-32 checksum is incorrect.");
    }

  }

  /**
   * Unlike the base close, this one does not call verifyTrailer. The trailer is checked only when
   * verifyTrailer is called explicitly.
   */
  public void close() throws IOException {
    if (super.closed) {
      return;
    }

    if (this.expectedCrc != 0 && this.checksum != null
        && this.expectedCrc != this.checksum.getValue()) {
      throw new ZipRuntimeException(127, "The CRC checksum is incorrect.");
    }

    if (super.closeSource) {
      this.source.close();
    }

    super.closed = true;
  }
}
