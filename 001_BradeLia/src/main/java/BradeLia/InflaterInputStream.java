package BradeLia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class used to read data from an {@link Inflater}.
 */
public class InflaterInputStream extends InputStream {
  /**
   * Closed state.
   */
  public boolean closed;

  /**
   * Inflater instance.
   */
  public Inflater inflater;

  /**
   * Compressed bytes buffer.
   */
  public byte[] inputBuffer;

  /**
   * Number of bytes actually in the compressed-bytes buffer.
   */
  public int bufferLength;

  /**
   * Number of compressed bytes read from the source.
   */
  public long compressedBytesRead = 0;

  /**
   * Checksum.
   */
  public Checksum checksum = null;

  /**
   * Expected CRC32 of uncompressed data.
   */
  public int expectedCrc = 0;

  /**
   * This scratch array is reused by every single-byte read.
   */
  private byte[] singleByte = new byte[1];

  /**
   * When true, close also closes the source.
   */
  public boolean closeSource = false;

  /*
   * Underlying source.
   */
  public InputStream source;

  /*
   * * Creates a new input stream with a default decompressor and buffer size.
   */
  public InflaterInputStream(InputStream source) {
    this.source = source;
    this.inflater = new Inflater();
    this.bufferLength = 0;
    this.inputBuffer = new byte[4096];
    this.closed = false;
  }

  /*
   * * Creates a new input stream with the specified decompressor and buffer
   * size.
   * @param source the input stream.
   * @param inflater decompressor for this stream.
   * @param size input buffer size.
   */
  public InflaterInputStream(InputStream source, Inflater inflater, int size) {
    this.source = source;
    this.inflater = inflater;
    this.bufferLength = 0;
    this.inputBuffer = new byte[size];
    this.expectedCrc = 0;
    this.closed = false;
  }

  /*
   * * Creates a new input stream with the specified decompressor and buffer
   * size.
   * @param source the input stream.
   * @param inflater decompressor for this stream.
   * @param bufferSize input buffer size.
   * @param crc expected CRC of the uncompressed data.
   * @param checking whether to compute a checksum.
   */
  public InflaterInputStream(InputStream source, Inflater inflater,
      int bufferSize, int crc, boolean checking) {
    this.source = source;
    this.inflater = inflater;
    this.bufferLength = 0;

    this.inputBuffer = new byte[bufferSize];
    if (checking) {
      this.checksum = new Crc32();
      this.expectedCrc = crc;
    }

    this.closed = false;
  }

  /*
   * * Returns 0 after EOF has been reached, otherwise always return 1.
   * @see java.io.InputStream#available()
   */
  public int available() throws IOException {
    // This returns 1 while the inflater has not finished, even if no byte is actually ready. Treat
    // it only as an end-of-data hint.
    if (this.closed) {
      throw new IOException("Input stream was already closed.");
    }
    if (this.inflater.finished()) {
      return 0;
    } else {
      return 1;
    }
  }

  /*
   * * Closes this input stream and its underlying stream.
   */
  public void close() throws IOException {
    if (this.closed) {
      return;
    }

    // An expected CRC of 0 disables this check. A mismatch throws before the source is closed, so
    // the stream stays open and a later close throws again.
    if (this.expectedCrc != 0 && this.checksum != null
          && this.expectedCrc != this.checksum.getValue()) {
      throw new ZipRuntimeException(127, "The CRC checksum is incorrect.");
    }

    // The trailer is verified only when the inflater has reached the end of its data.
    if (this.inflater.finished()) {
      this.verifyTrailer();
    }
    if (this.closeSource) {
      this.source.close();
    }
    this.closed = true;
  }

  /*
   * * Fills input buffer with more data to decompress.
   */
  public void fill() throws IOException {
    this.bufferLength = this.source.read(this.inputBuffer, 0,
        this.inputBuffer.length);
    this.compressedBytesRead += this.bufferLength;

    // The source ending before the inflater finishes is an error.
    if (this.bufferLength < 0 ) {
      throw new ZipRuntimeException(150, "Deflated stream ends early.");
    }
    this.inflater.setInput(this.inputBuffer, 0, this.bufferLength);
  }

  /*
   * * Reads uncompressed data.
   * @return a byte read or -1 on EOF.
   */
  public int read() throws IOException {
    // Masking to 0..255 keeps -1 as the only end-of-stream value.
    return (this.read(this.singleByte, 0, 1) > 0) ? this.singleByte[0] & 0xff
        : -1;
  }

  /*
   * * Reads uncompressed data.
   * @param bytes Input buffers.
   * @param offset Offset in the buffer.
   * @param length Length to read.
   * @return Actual number of bytes read.
   */
  public int read(byte[] bytes, int offset, int length) throws IOException {
    if (this.closed) {
      throw new IOException("Input stream was already closed.");
    }

    if (offset < 0 || offset + length > bytes.length) {
      throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
    }

    while (true) {
      // Each pass inflates what it can. If nothing is produced, more input is fetched and the loop
      // retries. Any other stall is an internal error.
      int n = this.inflater.inflate(bytes, offset, length);
      // The checksum covers exactly the bytes handed to the caller.
      if (this.checksum != null) {
        this.checksum.update(bytes, offset, n);
      }
      if (n > 0) {
        return n;
      }

      if (this.inflater.finished()) {
        return -1;
      }

      if (this.inflater.needsInput()) {
        try {
          fill();
        } catch (ZipRuntimeException extended) {
          // If some bytes were successfully decompressed, return them.
          if (n > 0) {
            return n;
          } throw extended;
        }
      } else {
        throw new ZipRuntimeException(199, "Internal error.");
      }
    }
  }

  /*
   * * Skips bytes.
   */
  public long skip(long byteCount) throws IOException {
    byte[] tempBuffer = new byte[1000];
    long remaining = byteCount;
    int count = 0;

    // Skipping decompresses through a 1000-byte scratch buffer. At end of stream, the count
    // actually skipped is returned.
    while ((count = this.read(tempBuffer, 0,
        (int) (remaining > 1000 ? 1000 : remaining))) > 0) {
      remaining -= count;

      if (remaining == 0) {
        return byteCount;
      }
    }

    return byteCount - remaining;
  }

  /*
   * * Reads a four-byte little-endian integer (least significant byte first)
   * from the source.
   */
  public int readTrailerInt() throws IOException {
    int toRead = (int) 4;
    byte[] bytes = new byte[toRead];

    for (int i = 0; i < toRead; i += 1) {
      int next = this.source.read();
      this.compressedBytesRead++;

      if (next != -1) {
        bytes[i] = (byte) next;
      } else {
        throw new IOException("Could not read from underlying input stream.");
      }
    }

    // {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
    return this.readLittleEndian(bytes, 0, 4);
  }

  /*
   * * Returns a little-endian value from within a byte array.
   */
  public int readLittleEndian(byte[] bytes, int start, int byteCount)
      throws IOException {
    int result = 0;
    // Only byteCount up to 4 fits the int. The last byte is the most significant.
    for (int i = byteCount - 1; i >= 0; i -= 1) {
      result = (result << 8) + (bytes[start + i] & 0xFF);
    }

    return result;
  }

  /*
   * * Override in subclass to verify the trailer.
   */
  public void verifyTrailer() throws IOException {
  }

  /**
   * Reads a header byte expected to be present.
   */
  public void skipHeaderByte() throws IOException {
    // A missing header byte is a header error. Only bytes actually read are counted.
    int nextByte = this.source.read();
    if (nextByte == -1) {
      throw new ZipRuntimeException(102, "The header is invalid.");
    }
    compressedBytesRead++;
  }

  public byte[] readTrailer(int toRead) throws ZipRuntimeException {
    byte[] result = new byte[toRead];

    // Trailer bytes come first from input the inflater holds unused, then from the source. Only
    // source reads add to compressedBytesRead, since the inflater's bytes were counted when
    // filled.
    byte[] fromInflater = this.inflater.takeRemaining(toRead);

    System.arraycopy(fromInflater, 0, result, 0, fromInflater.length);

    if (fromInflater.length < toRead) {
      try {
        for (int i = fromInflater.length; i < toRead; i += 1) {
          int next = this.source.read();
          this.compressedBytesRead++;

          if (next != -1) {
            result[i] = (byte) next;
          } else {
            throw new ZipRuntimeException(127,
                "The footer is truncated or absent.");
          }
        }
      } catch (IOException ex) {
        throw new ZipRuntimeException(127,
            "The footer is truncated or absent.");
      }
    }

    return result;
  }
}
