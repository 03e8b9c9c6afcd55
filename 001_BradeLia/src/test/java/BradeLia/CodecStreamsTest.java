package BradeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class CodecStreamsTest {
  private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, again and again and again.".getBytes();

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A 7-byte buffer forces many short reads across the streams' internal buffer edges.
    byte[] buf = new byte[7];
    int n;
    while ((n = in.read(buf, 0, buf.length)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static byte[] rawDeflate(byte[] data) {
    Deflater deflater = new Deflater(6, true);
    deflater.setInput(data);
    deflater.finish();
    byte[] buf = new byte[1024];
    // One deflate call suffices: after finish, the whole short input fits in 1024 bytes.
    int n = deflater.deflate(buf);
    byte[] out = new byte[n];
    System.arraycopy(buf, 0, out, 0, n);
    return out;
  }

  private static int crcOf(byte[] data) {
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(data);
    // Keeps the low 32 bits, the form the stream takes as its expected CRC.
    return (int) crc.getValue();
  }

  @Test
  public void streamSourceEndsInEofAndRangesJoinFromTheirStart() throws Exception {
    DataSource source = new DataSource(new ByteArrayInputStream(new byte[] {(byte) 0xFF}));
    assertEquals((byte) 0xFF, source.readByte());
    try {
      source.readByte();
      fail();
    } catch (java.io.EOFException e) {
      // The failed read leaves the position at 1; EOF does not advance it.
      assertEquals(1, source.getPosition());
    }
    // The end index is exclusive: 1..3 joins elements 1 and 2.
    assertEquals("b,c", ByteUtil.joinRange(",", new String[] {"a", "b", "c"}, 1, 3));
  }

  @Test
  public void crc32IsSignExtended() {
    Crc32 crc = new Crc32();
    byte[] check = "123456789".getBytes();
    crc.update(check, 0, check.length);
    // 0xCBF43926 is the CRC-32 check value of "123456789"; its top bit is set, so getValue returns
    // it as a negative long.
    assertEquals((long) (int) 0xCBF43926L, crc.getValue());
  }

  @Test
  public void inflatesAndChecksCrc() throws Exception {
    byte[] deflated = rawDeflate(DATA);
    InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(deflated), new Inflater(), 4096, crcOf(DATA), true);
    assertArrayEquals(DATA, readAll(in));
    in.close();

    in = new InflaterInputStream(new ByteArrayInputStream(deflated), new Inflater(), 4096, crcOf(DATA) + 1, true);
    // A wrong CRC does not disturb reading; it is reported at close as error 127.
    readAll(in);
    try {
      in.close();
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(127, e.errorCode);
    }
  }

  @Test
  public void corruptDeflateDataGivesError101() throws Exception {
    // 0xFF sets block type 3, which deflate reserves, so the first read fails with 101.
    InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(new byte[] {(byte) 0xFF, 1, 2, 3, 4}), new Inflater(), 4096, 0, true);
    try {
      readAll(in);
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(101, e.errorCode);
    }
  }

  @Test
  public void gzipMemberIsReadAndItsTrailerChecked() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    GZIPOutputStream gzip = new GZIPOutputStream(bytes);
    gzip.write(DATA);
    gzip.close();
    byte[] member = bytes.toByteArray();

    GzipInputStream in = new GzipInputStream(new ByteArrayInputStream(member));
    // The header is read before the data and the trailer is checked after the data reaches EOF.
    in.readHeader();
    assertArrayEquals(DATA, readAll(in));
    in.verifyTrailer();

    // The gzip trailer is CRC-32 then size, 4 bytes each, so this flips the CRC's low byte.
    member[member.length - 8] ^= 1;
    in = new GzipInputStream(new ByteArrayInputStream(member));
    in.readHeader();
    readAll(in);
    try {
      in.verifyTrailer();
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(127, e.errorCode);
    }
  }
}
