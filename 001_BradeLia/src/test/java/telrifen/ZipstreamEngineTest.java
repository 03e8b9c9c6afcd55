package telrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

import BradeLia.ZipRuntimeException;
import BradeLia.ZipstreamEngine;

/**
 * Checks each stream format against its java.util.zip counterpart in both directions.
 */
public class ZipstreamEngineTest {
  private static final byte[] DATA = "Zipstream data, Zipstream data, Zipstream data.".getBytes();

  /** The engine as the Zipstream bean joins it. */
  private static ZipstreamEngine engine(int format) {
    Zipstream bean = new Zipstream();
    ZipstreamEngine engine = new ZipstreamEngine(bean, bean);
    engine.streamFormat = format;
    return engine;
  }

  private static byte[] compressThroughStream(ZipstreamEngine engine) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    OutputStream stream = engine.getCompressionStream(out);
    stream.write(DATA);
    stream.close();
    return out.toByteArray();
  }

  private static byte[] jdk(OutputStream stream, ByteArrayOutputStream out) throws Exception {
    stream.write(DATA);
    stream.close();
    return out.toByteArray();
  }

  @Test
  public void deflateRoundTrip() throws Exception {
    ZipstreamEngine engine = engine(Zipstream.sfDeflate);
    byte[] compressed = engine.compress(DATA);
    // Inflater(true) reads raw deflate data with no zlib header, so sfDeflate must write none.
    assertArrayEquals(DATA, ZipTestSupport.read(new InflaterInputStream(new ByteArrayInputStream(compressed), new java.util.zip.Inflater(true))));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Deflater(9, true) writes raw deflate data, which the engine must read back.
    assertArrayEquals(DATA, engine.decompress(jdk(new DeflaterOutputStream(out, new java.util.zip.Deflater(9, true)), out)));
  }

  @Test
  public void zlibRoundTrip() throws Exception {
    ZipstreamEngine engine = engine(Zipstream.sfZlib);
    // The default Inflater expects a zlib header and checksum, so sfZlib must write both.
    assertArrayEquals(DATA, ZipTestSupport.read(new InflaterInputStream(new ByteArrayInputStream(compressThroughStream(engine)))));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertArrayEquals(DATA, engine.decompress(jdk(new DeflaterOutputStream(out), out)));
  }

  @Test
  public void gzipRoundTrip() throws Exception {
    ZipstreamEngine engine = engine(Zipstream.sfGzip);
    assertArrayEquals(DATA, ZipTestSupport.read(new GZIPInputStream(new ByteArrayInputStream(engine.compress(DATA)))));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] gzip = jdk(new GZIPOutputStream(out), out);
    // A gzip stream must also decode through the decompression stream, not only through
    // decompress.
    assertArrayEquals(DATA, ZipTestSupport.read(engine.getDecompressionStream(new ByteArrayInputStream(gzip))));
  }

  @Test
  public void corruptInputAndUnknownFormatFail() throws Exception {
    try {
      // Five bytes that are not zlib data must fail with code 700.
      engine(Zipstream.sfZlib).decompress(new byte[] {1, 2, 3, 4, 5});
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(700, e.errorCode);
    }
    try {
      // 7 names no stream format, so compressing must fail with code 19.
      engine(7).compress(DATA);
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(19, e.errorCode);
    }
  }

  @Test
  public void baseStreamStaysOpenWhenItShouldNotBeClosed() throws Exception {
    final boolean[] closed = {false, false};
    ZipstreamEngine engine = engine(Zipstream.sfGzip);
    // With closing turned off, neither stream's close may reach its base stream.
    engine.configureString("CloseStreamAfterCompress=false");
    ByteArrayOutputStream out = new ByteArrayOutputStream() {
      public void close() {
        closed[0] = true;
      }
    };
    OutputStream stream = engine.getCompressionStream(out);
    stream.write(DATA);
    stream.close();
    InputStream in = engine.getDecompressionStream(new ByteArrayInputStream(out.toByteArray()) {
      public void close() {
        closed[1] = true;
      }
    });
    assertArrayEquals(DATA, ZipTestSupport.read(in));
    assertArrayEquals(new boolean[] {false, false}, closed);
  }
}
