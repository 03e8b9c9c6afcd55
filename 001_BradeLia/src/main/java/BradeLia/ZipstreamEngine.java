package BradeLia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The Zipstream bean's engine: compresses and decompresses data and streams as raw deflate
 * (format 0), zlib (1) or gzip (2). Closing a stream it returns closes the base stream only
 * when closeStreamAfterCompress is set.
 */
public class ZipstreamEngine extends ComponentBase {
  /**
   * 0 is raw deflate, 1 zlib, 2 gzip; any other value makes getCompressionStream and
   * getDecompressionStream throw before they touch the base stream.
   */
  public int streamFormat = 0;

  public ZipstreamEngine(Object listener, Object syncObj) {
    super(syncObj);
  }

  /** The level clamped to 0..6, as setCompressionLevel clamps it. */
  private int level() {
    return Math.max(0, Math.min(6, compressionLevel));
  }

  private void checkFormat() throws ZipRuntimeException {
    if (streamFormat < 0 || streamFormat > 2) {
      throw new ZipRuntimeException(MultiCodec.ERROR_UNSUPPORTED_FORMAT, "Unsupported stream format.");
    }
  }

  public byte[] compress(byte[] data) throws ZipRuntimeException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      OutputStream stream = getCompressionStream(out);
      // Null data is compressed as an empty array, which still yields a complete stream with its
      // header and trailer.
      stream.write(ByteUtil.orEmptyBytes(data));
      // Closing finishes the deflater; reading out before this would miss the final block and the
      // trailer.
      stream.close();
      return out.toByteArray();
    } catch (IOException e) {
      throw new ZipRuntimeException(e);
    }
  }

  public byte[] decompress(byte[] data) throws ZipRuntimeException {
    try {
      InputStream stream = getDecompressionStream(new ByteArrayInputStream(ByteUtil.orEmptyBytes(data)));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[bufferSize];
      int n;
      while ((n = stream.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
      stream.close();
      return out.toByteArray();
    } catch (IOException e) {
      throw new ZipRuntimeException(e);
    }
  }

  public OutputStream getCompressionStream(OutputStream out) throws ZipRuntimeException {
    checkFormat();
    // Without the flag, close on this wrapper only flushes, so the caller's stream stays open
    // after the trailer is written.
    if (!closeStreamAfterCompress) {
      out = new FilterOutputStream(out) {
        // Passes the whole range in one call instead of FilterOutputStream's byte-at-a-time
        // default.
        public void write(byte[] b, int off, int len) throws IOException {
          this.out.write(b, off, len);
        }

        public void close() throws IOException {
          flush();
        }
      };
    }
    try {
      if (streamFormat == 2) {
        return new GZIPOutputStream(out) {
          {
            // GZIPOutputStream has no level argument, so the level goes on its deflater before any
            // data is written.
            def.setLevel(level());
          }
        };
      }
      // nowrap true gives raw deflate; false adds the zlib header and Adler-32 trailer.
      return new DeflaterOutputStream(out, new java.util.zip.Deflater(level(), streamFormat == 0));
    } catch (IOException e) {
      throw new ZipRuntimeException(e);
    }
  }

  public InputStream getDecompressionStream(InputStream in) throws ZipRuntimeException {
    checkFormat();
    // An empty close keeps the caller's stream open.
    if (!closeStreamAfterCompress) {
      in = new FilterInputStream(in) {
        public void close() {
        }
      };
    }
    try {
      if (streamFormat == 2) {
        // GZIPInputStream reads the header here, so a bad header surfaces as ZipRuntimeException
        // from this call.
        return new GZIPInputStream(in);
      }
      return new java.util.zip.InflaterInputStream(in, new java.util.zip.Inflater(streamFormat == 0));
    } catch (IOException e) {
      throw new ZipRuntimeException(e);
    }
  }

  public void finish() {
  }
}
