package telrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BradeLia.ZipRuntimeException;

public class ZipEngineReadTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String[] NAMES = {"dir/", "dir/stored.txt", "deflated.bin"};
  /**
   * DATA lines up with NAMES by index; the "dir/" entry holds no bytes.
   */
  private static final byte[][] DATA = {new byte[0], "stored text".getBytes(), new byte[5000]};
  private File archive;
  private File out;

  @Before
  public void setUp() throws Exception {
    // DATA is static and shared by every test, so each setUp fills it again with the repeating
    // pattern 0, 1, ..., 6.
    for (int i = 0; i < DATA[2].length; i++) {
      DATA[2][i] = (byte) (i % 7);
    }
    archive = ZipTestSupport.writeZip(folder.newFile("a.zip"), "archive comment", NAMES, DATA);
    out = folder.newFolder("out");
  }

  private static ZipRuntimeException expectError(ZipTestSupport zip, String pattern) {
    try {
      zip.engine.extract(pattern);
      fail();
      return null;
    } catch (ZipRuntimeException e) {
      return e;
    }
  }

  @Test
  public void scansFromFileBytesAndStream() throws Exception {
    for (int source = 0; source < 3; source++) {
      ZipTestSupport zip = new ZipTestSupport();
      if (source == 0) zip.engine.setArchivePath(archive.getPath());
      if (source == 1) zip.engine.setZipData(ZipTestSupport.read(archive));
      // Reads of at most three bytes make the engine loop until each header is whole.
      if (source == 2) zip.engine.setInputStream(shortReads());
      zip.engine.scan();
      assertEquals("archive comment", zip.engine.zipComment);
      assertEquals(3, zip.files.size());
      for (int i = 0; i < NAMES.length; i++) {
        ZIPFile file = zip.files.item(i);
        assertEquals(NAMES[i], file.getCompressedName());
        assertEquals(DATA[i].length, file.getDecompressedSize());
        assertEquals(ZipTestSupport.TIME, file.getCompressedDate());
        // Only the first entry, "dir/", has bit 0x10 set.
        assertEquals(i == 0, (file.getAttributes() & 0x10) != 0);
      }
    }
    ZipTestSupport zip = new ZipTestSupport();
    // A new stream is needed because the stream scanned above has been read to its end.
    zip.engine.setInputStream(shortReads());
    zip.engine.setRootPath(out.getPath());
    zip.engine.extractAll();
    assertArrayEquals(DATA[2], ZipTestSupport.read(new File(out, "deflated.bin")));
  }

  /** The archive as a stream that delivers at most three bytes a read. */
  private InputStream shortReads() throws Exception {
    return new FilterInputStream(new FileInputStream(archive)) {
      public int read(byte[] b, int off, int len) throws IOException {
        return super.read(b, off, Math.min(len, 3));
      }
    };
  }

  @Test
  public void extractsAllOrMatchingEntriesWithTheirDates() throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(out.getPath());
    zip.engine.extract("*.bin");
    // "*.bin" matches only deflated.bin, so no folder for "dir/" is made.
    assertFalse(new File(out, "dir").exists());
    assertArrayEquals(DATA[2], ZipTestSupport.read(new File(out, "deflated.bin")));
    // The end event is raised for entry 2 and not for entry 1.
    assertTrue(zip.events.contains("end 2"));
    assertFalse(zip.events.contains("end 1"));

    zip.engine.extractAll();
    assertArrayEquals(DATA[1], ZipTestSupport.read(new File(out, "dir/stored.txt")));
    // The extracted file takes the entry's date as its last-modified time.
    assertEquals(ZipTestSupport.TIME, new File(out, "dir/stored.txt").lastModified());
    // deflated.bin exists from the first extraction, so the overwrite event is raised.
    assertTrue(zip.events.contains("overwrite deflated.bin"));
  }

  @Test
  public void damagedStoredDataGivesCrcError127() throws Exception {
    RandomAccessFile file = new RandomAccessFile(archive, "rw");
    byte[] bytes = ZipTestSupport.read(archive);
    // ISO-8859-1 keeps the String offset equal to the byte offset; one changed letter breaks the
    // CRC.
    file.seek(new String(bytes, "ISO-8859-1").indexOf("stored text"));
    file.write('S');
    file.close();
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(out.getPath());
    assertEquals(127, expectError(zip, "dir/stored.txt").errorCode);
    assertTrue(zip.events.contains("error 127"));
  }

  @Test
  public void damagedDataBehindADataDescriptorGivesCrcError127() throws Exception {
    // Made by "zip -0 - data.txt | cat": a stored entry with a data descriptor.
    byte[] stored = ZipTestSupport.read(getClass().getResourceAsStream("stored-dd.zip"));
    // java.util.zip gives a deflated entry a data descriptor; level 0 keeps its bytes readable.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream deflated = new ZipOutputStream(bytes);
    // Level 0 stores the text as is, so it can be found and changed below.
    deflated.setLevel(0);
    deflated.putNextEntry(new ZipEntry("data.txt"));
    deflated.write("checked through the data descriptor\n".getBytes());
    deflated.close();
    for (byte[] zipBytes : new byte[][] {stored, bytes.toByteArray()}) {
      // Changing the first letter of "checked" leaves the CRC in the data descriptor wrong.
      zipBytes[new String(zipBytes, "ISO-8859-1").indexOf("checked")] = 'C';
      File damaged = folder.newFile();
      ZipTestSupport.writeBytes(damaged, zipBytes);
      ZipTestSupport zip = new ZipTestSupport();
      zip.engine.setArchivePath(damaged.getPath());
      zip.engine.setRootPath(out.getPath());
      assertEquals(127, expectError(zip, "data.txt").errorCode);
    }
  }

  @Test
  public void existingFileIsKeptWhenOverwriteIsOffAndTheEventSaysNo() throws Exception {
    FileOutputStream existing = new FileOutputStream(new File(out, "deflated.bin"));
    existing.write("keep".getBytes());
    existing.close();
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(out.getPath());
    // With overwrite off, the overwrite event decides, and here it leaves the existing file alone.
    zip.engine.setOverwrite(false);
    zip.engine.extract("deflated.bin");
    assertTrue(zip.events.contains("overwrite deflated.bin"));
    assertArrayEquals("keep".getBytes(), ZipTestSupport.read(new File(out, "deflated.bin")));
  }

  @Test
  public void excludedPatternsAreNotExtracted() throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(out.getPath());
    zip.engine.setExcludedFiles("*.bin");
    zip.engine.extract("*");
    assertTrue(new File(out, "dir/stored.txt").isFile());
    assertFalse(new File(out, "deflated.bin").exists());
  }

  @Test
  public void nameLeavingTheRootIsRefused() throws Exception {
    File evil = ZipTestSupport.writeZip(folder.newFile("evil.zip"), "", new String[] {"../evil.txt"}, new byte[][] {"x".getBytes()});
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(evil.getPath());
    zip.engine.setRootPath(out.getPath());
    // Zip extraction refuses a name leaving the root with 112, where tar gives 113.
    assertEquals(112, expectError(zip, "*").errorCode);
    assertFalse(new File(folder.getRoot(), "evil.txt").exists());
  }

  @Test
  public void wrongPasswordAsksForOneAndFailsWith105() throws Exception {
    File encrypted = new File(folder.getRoot(), "traditional.zip");
    FileOutputStream copy = new FileOutputStream(encrypted);
    copy.write(ZipTestSupport.read(getClass().getResourceAsStream("traditional.zip")));
    copy.close();
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(encrypted.getPath());
    zip.engine.setRootPath(out.getPath());
    zip.engine.setPassword("wrong");
    assertEquals(105, expectError(zip, "*").errorCode);
    assertTrue(zip.events.contains("password 0"));

    // Once the password event supplies the right password, the same engine extracts the entry.
    zip.passwordAnswer = "secret";
    zip.engine.extract("*");
    assertArrayEquals("traditional encryption".getBytes(), ZipTestSupport.read(new File(out, "secret.txt")));
  }
}
