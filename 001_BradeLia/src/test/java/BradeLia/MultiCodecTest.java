package BradeLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiCodecTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * encode takes its source from setEncodedData and leaves the result in inputBytes; decode uses
   * setDecodedData and outputBytes.
   */
  private static byte[] encode(MultiCodec codec, byte[] data) {
    codec.setEncodedData(data);
    codec.encode();
    return codec.inputBytes;
  }

  private static byte[] decode(MultiCodec codec, byte[] data) {
    codec.setDecodedData(data);
    codec.decode();
    return codec.outputBytes;
  }

  @Test
  public void encodesDecodesAndDigests() throws Exception {
    MultiCodec codec = new MultiCodec(null, new Object());
    byte[] data = "Many hands make light work.".getBytes("US-ASCII");
    codec.format = MultiCodec.FORMAT_BASE64;
    byte[] base64 = encode(codec, data);
    // 27 bytes form 9 whole groups of 3, so the 36 characters carry no padding.
    assertEquals("TWFueSBoYW5kcyBtYWtlIGxpZ2h0IHdvcmsu", new String(base64, "US-ASCII"));
    assertArrayEquals(data, decode(codec, base64));
    // from a stream whose reads stop short of a group
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads return 2 bytes then 1, so the encoder must collect a full group before writing "TWFu".
    codec.inputStream = new SequenceInputStream(new ByteArrayInputStream("Ma".getBytes()), new ByteArrayInputStream("n".getBytes()));
    codec.outputStream = out;
    codec.encode();
    assertEquals("TWFu", out.toString("US-ASCII"));
    codec.reset();

    // RFC 2202, HMAC-SHA1 test case 2
    codec.format = MultiCodec.FORMAT_HMAC;
    codec.configureString("HMACKey=Jefe");
    byte[] mac = encode(codec, "what do ya want for nothing?".getBytes("US-ASCII"));
    assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", new String(MultiCodec.encodeHex(mac, false), "US-ASCII"));
    // empty brackets and an unclosed quote
    codec.configureString("HMACKey[]=\"Jefe");
    assertArrayEquals(mac, encode(codec, "what do ya want for nothing?".getBytes("US-ASCII")));
  }

  @Test
  public void splitsFilesByMaxFileSizeAndReportsProgress() throws Exception {
    final List percents = new ArrayList();
    MultiCodec codec = new MultiCodec(new CodecProgressListener() {
      public void onProgress(int percentDone) {
        percents.add(new Integer(percentDone));
      }
    }, new Object());
    File plain = folder.newFile("plain.bin");
    // Hex doubles 3000 bytes to 6000 characters, so a 2500 limit splits the output into 3 files.
    byte[] data = new byte[3000];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) (i * 7);
    }
    FileOutputStream out = new FileOutputStream(plain);
    out.write(data);
    out.close();
    String encoded = new File(folder.getRoot(), "plain.hex").getPath();

    codec.format = MultiCodec.FORMAT_HEX;
    // Progress comes every 50, and 100 must be reported once the run ends.
    codec.setProgressInterval(50);
    codec.configureString("MaxFileSize=2500");
    // For encode, outputFileName names the source and inputFileName the encoded result; decode
    // reads from inputFileName alone.
    codec.outputFileName = plain.getPath();
    codec.inputFileName = encoded;
    codec.encode();
    assertEquals(3, codec.resultCount);
    assertTrue(percents.contains(new Integer(100)));

    codec.reset();
    codec.inputFileName = encoded;
    codec.decode();
    // Decoding from the first name must find and join all 3 pieces.
    assertEquals(3, codec.resultCount);
    assertArrayEquals(data, codec.outputBytes);
  }

  @Test
  public void yencRejectsDamagedInput() throws Exception {
    MultiCodec codec = new MultiCodec(null, new Object());
    codec.format = MultiCodec.FORMAT_YENC;
    // A part size of 10 splits the data over several parts, each with its own header and trailer.
    codec.setPartSize(10);
    byte[] data = "yEnc keeps a CRC-32 of the data".getBytes("US-ASCII");
    byte[] encoded = encode(codec, data);
    assertArrayEquals(data, decode(codec, encoded));

    String text = new String(encoded, "ISO-8859-1");
    // The first body byte follows the line after =ypart; flipping it breaks the CRC, giving error
    // 1.
    int body = text.indexOf("\r\n", text.indexOf("=ypart")) + 2;
    encoded[body] ^= 1;
    try {
      decode(codec, encoded);
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(1, e.errorCode);
    }
  }

  @Test(timeout = 10000)
  public void decodesUuYencHexAndXmlAsOtherToolsWriteThem() throws Exception {
    // python: "begin 644 uu.txt\n", binascii.b2a_uu of each 45 bytes and of b"", "end\n"
    byte[] data = "uu text from python: forty-five bytes or more to wrap".getBytes("US-ASCII");
    // 53 bytes make one full 45-byte line and one 8-byte line, then the empty line written before
    // end.
    String python = "begin 644 uu.txt\nM=74@=&5X=\"!F<F]M('!Y=&AO;CH@9F]R='DM9FEV92!B>71E<R!O<B!M;W)E\n"
        + "(('1O('=R87  \n \nend\n";
    MultiCodec codec = new MultiCodec(null, new Object());
    // Format 0 is uu here, matching the data below.
    codec.format = 0;
    codec.setFileName("uu.txt");
    byte[] own = encode(codec, data);
    for (byte[] uu : new byte[][] {python.getBytes("US-ASCII"), own}) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      codec.outputStream = out;
      decode(codec, uu);
      assertArrayEquals(data, out.toByteArray());
      codec.reset();
      // A name ending in a separator makes decode write into that directory under the name from
      // the begin line.
      codec.setFileName(folder.getRoot().getPath() + File.separator);
      decode(codec, uu);
      File file = new File(folder.getRoot(), "uu.txt");
      assertArrayEquals(data, java.nio.file.Files.readAllBytes(file.toPath()));
      file.delete();
    }
    // uu read in pieces, and ending without its end lines
    ByteArrayOutputStream pieces = new ByteArrayOutputStream();
    codec.reset();
    // The input breaks inside the data and ends before the empty line and end, which decode must
    // still accept.
    codec.inputStream = new SequenceInputStream(new ByteArrayInputStream(python.substring(0, 30).getBytes("US-ASCII")),
        new ByteArrayInputStream(python.substring(30, python.indexOf(" \nend")).getBytes("US-ASCII")));
    codec.outputStream = pieces;
    codec.decode();
    assertArrayEquals(data, pieces.toByteArray());
    codec.reset();

    // Every yEnc trailer ends in CRLF, and a wrong crc32 on the last one is still refused.
    codec.format = MultiCodec.FORMAT_YENC;
    // Part size 0 gives one part; 20 splits the 53 bytes into 3.
    for (int partSize = 0; partSize <= 20; partSize += 20) {
      codec.setPartSize(partSize);
      byte[] yenc = encode(codec, data);
      String text = new String(yenc, "ISO-8859-1");
      assertTrue(text.endsWith("\r\n"));
      // Counts trailers, each preceded by CRLF: one per part.
      assertEquals(partSize == 0 ? 1 : 3, text.split("\r\n=yend ").length - 1);
      assertArrayEquals(data, decode(codec, yenc));
      // Skips the 7 characters of " crc32=" to flip a bit of the first CRC digit in the last
      // trailer.
      yenc[text.lastIndexOf(" crc32=") + 7] ^= 1;
      try {
        decode(codec, yenc);
        fail();
      } catch (ZipRuntimeException e) {
        assertEquals(1, e.errorCode);
      }
    }

    // hex from a stream whose first read returns an odd count
    ByteArrayOutputStream hex = new ByteArrayOutputStream();
    // The reads return 1 then 3 digits, so the decoder must carry the odd digit over: "41" "42"
    // give "AB".
    MultiCodec.decodeHexStream(new SequenceInputStream(new ByteArrayInputStream("4".getBytes()),
        new ByteArrayInputStream("142".getBytes())), hex, null);
    assertEquals("AB", hex.toString("US-ASCII"));

    codec.format = MultiCodec.FORMAT_XML;
    byte[] cafe = "café <ok>".getBytes();
    byte[] xml = encode(codec, cafe);
    // Markup characters become entities, and é becomes the decimal reference &#233;.
    assertEquals("caf&#233; &lt;ok&gt;", new String(xml, "US-ASCII"));
    assertArrayEquals(cafe, decode(codec, xml));
    // Hexadecimal character references must decode too.
    assertEquals("ABC", new String(decode(codec, "A&#x42;C".getBytes("US-ASCII")), "US-ASCII"));
  }

  @Test
  public void formatWithoutDecodingIsRefused() {
    MultiCodec codec = new MultiCodec(null, new Object());
    // MD5 is a one-way digest, so decode must refuse it with ERROR_UNSUPPORTED_FORMAT.
    codec.format = MultiCodec.FORMAT_MD5;
    try {
      decode(codec, new byte[] {1, 2, 3});
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(MultiCodec.ERROR_UNSUPPORTED_FORMAT, e.errorCode);
    }
  }
}
