package telrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BradeLia.TarArchiver;
import BradeLia.TarHeader;
import BradeLia.UnixCompressArchive;
import BradeLia.ZipRuntimeException;

public class TarEngineTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** Deletes move their temp file across file systems to the archives here. */
  @Rule
  public TemporaryFolder archives = new TemporaryFolder(ZipTestSupport.OTHER_FILE_SYSTEM);

  /** A name of 100 characters, a full name field with no NUL. */
  private static final String LONG_NAME = String.format("%96s", "").replace(' ', 'n') + ".txt";
  private File src;
  /**
   * 3000 bytes fill six 512-byte blocks (3000 / 512 = 5.86, rounded up), which the progress test
   * counts.
   */
  private byte[] big = new byte[3000];

  /** The engine as the Tar bean joins it. */
  private static class TarSupport {
    final Tar bean = new Tar();
    final TarArchiver engine = new TarArchiver(bean, bean);
    /**
     * The list wraps the engine's files, so its size and items show what the last scan found.
     */
    final TARFileList files = new TARFileList(engine.getFiles(), false);
  }

  @Before
  public void setUp() throws Exception {
    src = folder.newFolder("src");
    new File(src, "sub").mkdir();
    // Seed 1 gives the same bytes on every run.
    new Random(1).nextBytes(big);
    ZipTestSupport.writeBytes(new File(src, "sub/big.bin"), big);
    ZipTestSupport.writeBytes(new File(src, "small.txt"), "small".getBytes());
  }

  private TarSupport compress(String name, boolean gzip) throws Exception {
    TarSupport tar = new TarSupport();
    tar.engine.setArchivePath(new File(archives.getRoot(), name).getPath());
    tar.engine.setGzipped(gzip);
    tar.engine.includeFiles(src.getPath());
    tar.engine.compress();
    return tar;
  }

  private TarSupport scan(String name, boolean gzip) throws Exception {
    TarSupport tar = new TarSupport();
    tar.engine.setArchivePath(new File(archives.getRoot(), name).getPath());
    tar.engine.setGzipped(gzip);
    tar.engine.scan();
    return tar;
  }

  private File extractAll(TarSupport tar) throws Exception {
    File out = folder.newFolder();
    tar.engine.setRootPath(out.getPath());
    tar.engine.extractAll();
    return out;
  }

  /**
   * fail() throws an AssertionError, which passes through this catch; the return after it is only
   * there for the compiler.
   */
  private static ZipRuntimeException expectError(Runnable operation) {
    try {
      operation.run();
      fail();
      return null;
    } catch (ZipRuntimeException e) {
      return e;
    }
  }

  @Test
  public void tarRoundTrip() throws Exception {
    compress("a.tar", false);
    TarSupport tar = scan("a.tar", false);
    // Two folders and two files, all named under src/.
    assertEquals(4, tar.files.size());
    File out = extractAll(tar);
    assertArrayEquals(big, ZipTestSupport.read(new File(out, "src/sub/big.bin")));
    assertArrayEquals("small".getBytes(), ZipTestSupport.read(new File(out, "src/small.txt")));
  }

  @Test
  public void tarGzRoundTripAndGnuArchives() throws Exception {
    compress("a.tar.gz", true);
    File out = extractAll(scan("a.tar.gz", true));
    assertArrayEquals(big, ZipTestSupport.read(new File(out, "src/sub/big.bin")));

    byte[] gnu = ZipTestSupport.read(getClass().getResourceAsStream("gnu.tar.gz"));
    ZipTestSupport.writeBytes(new File(archives.getRoot(), "gnu.tar.gz"), gnu);
    // The plain tar is the gzip archive decompressed, so one archive is scanned in both forms.
    ZipTestSupport.writeBytes(new File(archives.getRoot(), "gnu.tar"),
        ZipTestSupport.read(new GZIPInputStream(new FileInputStream(new File(archives.getRoot(), "gnu.tar.gz")))));
    for (int gzip = 0; gzip < 2; gzip++) {
      TarSupport tar = scan(gzip == 1 ? "gnu.tar.gz" : "gnu.tar", gzip == 1);
      assertEquals("gnu/hello.txt", tar.files.item(1).getCompressedName());
      out = extractAll(tar);
      assertArrayEquals("written by GNU tar\n".getBytes(), ZipTestSupport.read(new File(out, "gnu/hello.txt")));
    }
  }

  private File resource(String name) throws Exception {
    File file = new File(archives.getRoot(), name);
    ZipTestSupport.writeBytes(file, ZipTestSupport.read(getClass().getResourceAsStream(name)));
    return file;
  }

  @Test
  public void gnuTarNamesAndLinkNamesAreReadWhole() throws Exception {
    // GNU tar wrote the names in UTF-8; the engine decodes them in the platform charset.
    String muller = new String("data/müller.txt".getBytes("UTF-8"));
    String cafe = new String("café.txt".getBytes("UTF-8"));
    // Both formats must give the same five entries with the same names.
    for (String format : new String[] {"gnu", "ustar"}) {
      resource("names-" + format + ".tar");
      TarSupport tar = scan("names-" + format + ".tar", false);
      assertEquals(5, tar.files.size());
      assertEquals(LONG_NAME, tar.files.item(0).getCompressedName());
      assertEquals(muller, tar.files.item(1).getCompressedName());
      assertEquals(cafe, tar.files.item(3).getSymLinkName());
      assertEquals(LONG_NAME, tar.files.item(4).getSymLinkName());
      File out = folder.newFolder();
      tar.engine.setRootPath(out.getPath());
      tar.engine.extract("*.txt");
      assertArrayEquals("long\n".getBytes(), ZipTestSupport.read(new File(out, LONG_NAME)));
      assertArrayEquals("mueller\n".getBytes(), ZipTestSupport.read(new File(out, muller)));
      assertArrayEquals("cafe\n".getBytes(), ZipTestSupport.read(new File(out, cafe)));
    }

    // A name over 100 bytes takes only its field, so the entries after it are still read.
    String longer = LONG_NAME + LONG_NAME;
    ZipTestSupport.writeBytes(new File(src, longer), big);
    compress("long.tar", false);
    TarSupport tar = scan("long.tar", false);
    // The four entries from setUp plus the long-named file.
    assertEquals(5, tar.files.size());
    assertEquals("src/" + longer.substring(0, 96), tar.files.item(2).getCompressedName());
    // The size still comes through whole even though the name is cut.
    assertEquals(big.length, tar.files.item(2).getDecompressedSize());
  }

  @Test
  public void gnuTarIsScannedFromAStream() throws Exception {
    TarSupport tar = new TarSupport();
    tar.engine.setInputStream(new ByteArrayInputStream(ZipTestSupport.read(getClass().getResourceAsStream("names-gnu.tar"))));
    tar.engine.scan();
    assertEquals(5, tar.files.size());
    assertEquals(LONG_NAME, tar.files.item(0).getCompressedName());
    assertEquals(5, tar.files.item(0).getDecompressedSize());
    assertEquals(8, tar.files.item(1).getDecompressedSize());
    assertEquals("link", tar.files.item(3).getCompressedName());
  }

  @Test
  public void deletesFromATar() throws Exception {
    compress("a.tar", false);
    TarSupport tar = scan("a.tar", false);
    // Deleting from a scanned archive rewrites it on disk; one of the four entries goes, leaving
    // three.
    tar.engine.delete("src/sub/*");
    assertEquals(3, tar.files.size());
    // A fresh scan reads the rewritten file instead of the engine's own list.
    File out = extractAll(scan("a.tar", false));
    assertFalse(new File(out, "src/sub/big.bin").exists());
    assertTrue(new File(out, "src/small.txt").isFile());
  }

  @Test
  public void appendsToATar() throws Exception {
    compress("a.tar", false);
    TarSupport tar = scan("a.tar", false);
    tar.engine.appendFile(new File(src, "sub/big.bin").getPath(), "again.bin");
    // The appended entry makes five.
    assertEquals(5, tar.files.size());
    File out = extractAll(scan("a.tar", false));
    assertArrayEquals(big, ZipTestSupport.read(new File(out, "again.bin")));

    // A folder is appended as a folder.
    tar.engine.appendFile(new File(src, "sub").getPath(), "added");
    tar = scan("a.tar", false);
    // Index 5 is the sixth entry, after the five already there.
    assertEquals("added", tar.files.item(5).getCompressedName());
    assertTrue(((TarHeader) tar.engine.headers.get(5)).isDirectory);

    // GNU tar ends its archive in zero blocks; the appended entry goes before them.
    resource("names-gnu.tar");
    tar = scan("names-gnu.tar", false);
    tar.engine.appendFile(new File(src, "small.txt").getPath(), "added.txt");
    tar = scan("names-gnu.tar", false);
    // The resource's five entries plus the appended one.
    assertEquals(6, tar.files.size());
    assertEquals("added.txt", tar.files.item(5).getCompressedName());
    // This reuses the folder from the first extraction.
    tar.engine.setRootPath(out.getPath());
    tar.engine.extract("added.txt");
    assertArrayEquals("small".getBytes(), ZipTestSupport.read(new File(out, "added.txt")));
  }

  @Test
  public void compressesIntoProgressEventsAlone() throws Exception {
    TarSupport tar = new TarSupport();
    final java.io.ByteArrayOutputStream events = new java.io.ByteArrayOutputStream();
    tar.bean.addTarEventListener(new DefaultTarEventListener() {
      public void progress(TarProgressEvent e) {
        if (e.data != null) events.write(e.data, 0, e.data.length);
      }
    });
    // With this setting the output goes only to the data of the progress events, so no archive
    // path is set.
    tar.engine.configureString("WriteToProgressEvent=true");
    tar.engine.configureString("ExtraNullBytes=512");
    tar.engine.includeFiles(src.getPath());
    tar.engine.compress();
    // four headers, a block of small.txt and six of big.bin; no output takes the extra bytes
    assertEquals((4 + 1 + 6) * 512, events.size());
  }

  @Test
  public void deleteAndAppendAreRefusedOnGzip() throws Exception {
    compress("a.tar.gz", true);
    final TarSupport tar = scan("a.tar.gz", true);
    // Both refusals must come as ZipRuntimeException; delete gives 122 and append gives 121.
    assertEquals(122, expectError(new Runnable() {
      public void run() {
        tar.engine.delete("*");
      }
    }).errorCode);
    assertEquals(121, expectError(new Runnable() {
      public void run() {
        tar.engine.appendFile(new File(src, "small.txt").getPath(), "x");
      }
    }).errorCode);
  }

  @Test
  public void entryLeavingTheRootIsRefused() throws Exception {
    TarSupport tar = new TarSupport();
    tar.engine.setArchivePath(new File(archives.getRoot(), "evil.tar").getPath());
    // A file entry may be given a name that climbs above the root; compress() writes it as given.
    TARFile evil = new TARFile("../evil.txt", new File(src, "small.txt").getPath());
    tar.files.add(evil);
    tar.engine.compress();
    final TarSupport reader = scan("evil.tar", false);
    reader.engine.setRootPath(folder.newFolder("out").getPath());
    // Tar extraction refuses it with 113, where the zip engine gives 112.
    assertEquals(113, expectError(new Runnable() {
      public void run() {
        reader.engine.extractAll();
      }
    }).errorCode);
    // out is a direct child of the folder root, so "../evil.txt" would land exactly here.
    assertFalse(new File(folder.getRoot(), "evil.txt").exists());
  }

  private byte[] unixCompressRoundTrip(int mode, byte[] data) throws Exception {
    File input = new File(folder.getRoot(), "data.txt");
    ZipTestSupport.writeBytes(input, data);
    File archive = new File(folder.getRoot(), mode == 0 ? "data.txt.gz" : "data.txt.Z");
    UnixCompressArchive compressor = new UnixCompressArchive(new Object(), new Object());
    compressor.setMode(mode);
    compressor.setArchivePath(archive.getPath());
    compressor.setInputName(input.getPath());
    compressor.compress();
    input.delete();

    UnixCompressArchive extractor = new UnixCompressArchive(new Object(), new Object());
    extractor.setMode(mode);
    extractor.setArchivePath(archive.getPath());
    File out = folder.newFolder();
    extractor.setOutputDir(out.getPath());
    extractor.extractAll();
    // a second extraction reads the archive again
    new File(out, "data.txt").delete();
    extractor.extractAll();
    // Only mode 0 writes gzip, so only then can GZIPInputStream check the archive on its own
    // terms.
    if (mode == 0) {
      assertArrayEquals(data, ZipTestSupport.read(new GZIPInputStream(new FileInputStream(archive))));
    }
    return ZipTestSupport.read(new File(out, "data.txt"));
  }

  @Test
  public void gzipFileRoundTrip() throws Exception {
    assertArrayEquals(big, unixCompressRoundTrip(0, big));
  }

  @Test
  public void unixCompressRoundTrip() throws Exception {
    // Two bytes are the smallest input this check uses.
    byte[] text = "AB".getBytes();
    assertArrayEquals(text, unixCompressRoundTrip(1, text));
  }

  @Test
  public void largeUnixCompressInputFillsTheCodeTable() throws Exception {
    // 120000 random bytes hardly repeat, so new codes keep being added until the table is full.
    byte[] data = new byte[120000];
    new Random(2).nextBytes(data);
    assertArrayEquals(data, unixCompressRoundTrip(1, data));
  }
}
