package telrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BradeLia.ZipArchiveEntry;

/**
 * Writes archives through the engine and reads them back with java.util.zip, so every archive here
 * must also be valid to the JDK reader.
 */
public class ZipEngineWriteTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** Deletes and updates move their temp file across file systems to the archives here. */
  @Rule
  public TemporaryFolder archives = new TemporaryFolder(ZipTestSupport.OTHER_FILE_SYSTEM);

  private File src;
  private File archive;

  @Before
  public void setUp() throws Exception {
    src = folder.newFolder("src");
    new File(src, "sub").mkdir();
    write(new File(src, "a.txt"), "first file, first file, first file");
    write(new File(src, "sub/b.txt"), "second file");
    write(new File(src, "skip.log"), "left out");
    // The archive sits under the other-file-system folder where the machine has one.
    archive = new File(archives.getRoot(), "out.zip");
  }

  private static void write(File file, String text) throws Exception {
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes());
    out.close();
  }

  private static String text(ZipFile zip, String name) throws Exception {
    return new String(ZipTestSupport.read(zip.getInputStream(zip.getEntry(name))));
  }

  /**
   * Produces five entries: src/a.txt, src/sub/b.txt, from-stream.txt and the folder entries.
   * skip.log is kept out by the "*.log" pattern. Each call rewrites the same archive.
   */
  private ZipTestSupport compressSources(int level) throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setCompressionLevel(level);
    zip.engine.setZipComment("made here");
    zip.engine.setExcludedFiles("*.log");
    zip.engine.includeFiles(src.getPath());
    zip.files.add(new ZIPFile("from-stream.txt", new ByteArrayInputStream("streamed".getBytes())));
    zip.engine.compress();
    return zip;
  }

  @Test
  public void compressesAndReadsBack() throws Exception {
    compressSources(6);
    ZipFile written = new ZipFile(archive);
    assertEquals("made here", written.getComment());
    assertEquals("first file, first file, first file", text(written, "src/a.txt"));
    assertEquals("second file", text(written, "src/sub/b.txt"));
    assertEquals("streamed", text(written, "from-stream.txt"));
    assertNull(written.getEntry("src/skip.log"));
    written.close();

    ZipTestSupport reader = new ZipTestSupport();
    reader.engine.setArchivePath(archive.getPath());
    // Extraction recreates the stored paths under the root, so src/sub/b.txt lands in
    // x/src/sub/b.txt.
    reader.engine.setRootPath(folder.newFolder("x").getPath());
    reader.engine.extractAll();
    assertEquals("second file", new String(ZipTestSupport.read(new File(folder.getRoot(), "x/src/sub/b.txt"))));
  }

  @Test
  public void levelZeroStoresAndLevelSixDeflates() throws Exception {
    compressSources(0);
    ZipFile written = new ZipFile(archive);
    assertEquals(ZipEntry.STORED, written.getEntry("src/a.txt").getMethod());
    written.close();
    compressSources(6);
    written = new ZipFile(archive);
    assertEquals(ZipEntry.DEFLATED, written.getEntry("src/a.txt").getMethod());
    written.close();
  }

  @Test
  public void appendsNewEntries() throws Exception {
    compressSources(6);
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    // Scanning first loads the existing directory, so appending keeps the five entries already
    // there.
    zip.engine.scan();
    // Added by path alone, the entry is stored under its base name "skip.log", not under src/.
    ZIPFile added = new ZIPFile(new File(src, "skip.log").getPath());
    zip.files.add(added);
    zip.engine.appendFiles();
    ZipFile written = new ZipFile(archive);
    // The five entries from compressSources plus skip.log.
    assertEquals(6, written.size());
    assertEquals("left out", text(written, "skip.log"));
    assertEquals("first file, first file, first file", text(written, "src/a.txt"));
    written.close();
  }

  @Test
  public void deletesMatchingEntries() throws Exception {
    compressSources(6);
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.delete("src/sub/*");
    // The engine's list shrinks with the archive: only src/sub/b.txt goes, so the src/sub/ folder
    // entry stays.
    assertEquals(4, zip.files.size());
    ZipFile written = new ZipFile(archive);
    assertNull(written.getEntry("src/sub/b.txt"));
    assertEquals("streamed", text(written, "from-stream.txt"));
    written.close();
  }

  @Test
  public void updatesMatchingEntriesFromTheirFiles() throws Exception {
    compressSources(6);
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.scan();
    // A scanned entry has no source file; its decompressed name tells update where to read the new
    // bytes.
    for (int i = 0; i < zip.files.size(); i++) {
      if (zip.files.item(i).getCompressedName().equals("src/a.txt")) {
        zip.files.item(i).setDecompressedName(new File(src, "a.txt").getPath());
      }
    }
    // The file changes after the scan, so only update can bring the new content into the archive.
    write(new File(src, "a.txt"), "changed content");
    zip.engine.update("src/a.txt");
    ZipFile written = new ZipFile(archive);
    assertEquals("changed content", text(written, "src/a.txt"));
    assertEquals("second file", text(written, "src/sub/b.txt"));
    written.close();
  }

  private static java.util.List names(File zip) throws Exception {
    java.util.List names = new java.util.ArrayList();
    ZipFile written = new ZipFile(zip);
    for (java.util.Enumeration e = written.entries(); e.hasMoreElements();) {
      names.add(((ZipEntry) e.nextElement()).getName());
    }
    written.close();
    return names;
  }

  @Test
  public void includeListsPatternsNamesZipDataAndClones() throws Exception {
    // A file named twice in one include list is stored once.
    write(new File(src, "readme.txt"), "read me");
    new File(src, "dir").mkdir();
    write(new File(src, "dir/c.txt"), "in dir");
    ZipTestSupport zip = new ZipTestSupport();
    // One file reached three ways: through "..", through a pattern and by plain path.
    zip.engine.includeFiles(src + "/dir/../readme.txt|" + src + "/*.txt|" + src + "/readme.txt");
    int readme = 0;
    for (int i = 0; i < zip.files.size(); i++) {
      readme += zip.files.item(i).getCompressedName().equals("readme.txt") ? 1 : 0;
    }
    assertEquals(1, readme);

    // A folder with a trailing separator is the same folder; names keep their colons.
    new File(src, "logs").mkdir();
    write(new File(src, "logs/run-12:30.txt"), "12");
    write(new File(src, "logs/run-13:30.txt"), "13");
    zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.includeFiles(src + "/dir/|" + src + "/logs");
    zip.engine.compress();
    // Entry order follows the include list, each folder entry before its files.
    assertEquals(java.util.Arrays.asList(new String[] {"dir/", "dir/c.txt", "logs/", "logs/run-12:30.txt", "logs/run-13:30.txt"}),
        names(archive));

    // An include after an aborted operation adds its file and keeps the settings.
    zip = new ZipTestSupport() {
      public void beginFile(ZipBeginFileEvent e) {
        engine.aborted = true;
      }
    };
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(folder.newFolder("aborted").getPath());
    zip.engine.extractAll();
    zip.engine.setExcludedFiles("*.log");
    zip.engine.includeFiles(new File(src, "readme.txt").getPath());
    assertEquals("readme.txt", zip.files.item(zip.files.size() - 1).getCompressedName());
    assertEquals(archive.getPath(), zip.engine.archivePath);
    assertEquals("*.log", zip.engine.excludedFiles);

    // A pattern's folder matches whole path parts.
    File dirs = ZipTestSupport.writeZip(new File(folder.getRoot(), "dirs.zip"), "",
        new String[] {"dir/a.txt", "dir/sub/b.txt", "dirx/b.txt", "dir2/c.txt"}, new byte[4][1]);
    zip = new ZipTestSupport();
    zip.engine.setArchivePath(dirs.getPath());
    // The '*' also spans "sub/", but "dir" does not match the "dirx" or "dir2" folders.
    zip.engine.delete("dir/*.txt");
    assertEquals(java.util.Arrays.asList(new String[] {"dirx/b.txt", "dir2/c.txt"}), names(dirs));

    // A String carries the archive one char a byte; a cloned file list keeps the CRCs.
    Zip bean = new Zip();
    // ISO-8859-1 maps each byte to one char and back, so the String holds the archive byte for
    // byte.
    bean.setZipData(new String(ZipTestSupport.read(archive), "ISO-8859-1"));
    java.lang.reflect.Field engine = Zip.class.getDeclaredField("engine");
    engine.setAccessible(true);
    BradeLia.ZipEngine beanEngine = (BradeLia.ZipEngine) engine.get(bean);
    beanEngine.scan();
    // Index 3 is logs/run-12:30.txt in the order written above, so its CRC must be that of "12".
    ZIPFileList files = (ZIPFileList) new ZIPFileList(beanEngine.getFiles(), false).clone();
    assertEquals(5, files.size());
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update("12".getBytes());
    assertEquals(crc.getValue(), files.item(3).getCRC());
  }

  @Test
  public void deleteAndUpdateWriteWholeRecords() throws Exception {
    // The tail after the last record is a multiple of the copy buffer: 2 + 1998 comment bytes.
    char[] comment = new char[1998];
    java.util.Arrays.fill(comment, 'c');
    File three = ZipTestSupport.writeZip(new File(folder.getRoot(), "three.zip"), new String(comment),
        new String[] {"a.txt", "b.txt", "c.txt"}, new byte[][] {"a".getBytes(), "b".getBytes(), "c".getBytes()});
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(three.getPath());
    zip.engine.delete("b.txt");
    assertEquals(java.util.Arrays.asList(new String[] {"a.txt", "c.txt"}), names(three));

    // Made by Info-ZIP "zip -y" on Unix: run.sh (755), a symlink to it, a.txt and caf\xe9.txt.
    File unix = new File(folder.getRoot(), "unix.zip");
    ZipTestSupport.writeBytes(unix, ZipTestSupport.read(getClass().getResourceAsStream("unix.zip")));
    byte[] before = ZipTestSupport.read(unix);
    zip = new ZipTestSupport();
    zip.engine.setArchivePath(unix.getPath());
    zip.engine.scan();
    // Index 2 is a.txt in the resource's entry order; update finds the entry by name and reads
    // from this path.
    zip.files.item(2).setDecompressedName(new File(src, "a.txt").getPath());
    zip.files.item(2).setComment("a new comment");
    zip.engine.update("a.txt");
    byte[] after = ZipTestSupport.read(unix);
    for (String name : new String[] {"run.sh", "link", "caf\u00e9.txt"}) {
      // made-by (Unix), internal and external attributes as Info-ZIP wrote them, under the same name bytes
      assertEquals(centralRecord(before, name), centralRecord(after, name));
    }
    ZipFile written = new ZipFile(unix, java.nio.charset.Charset.forName("ISO-8859-1"));
    assertEquals("first file, first file, first file", text(written, "a.txt"));
    assertEquals("a new comment", written.getEntry("a.txt").getComment());
    assertEquals(4, written.size());
    written.close();
  }

  /** The made-by and attribute fields of the central record that holds the entry's name bytes. */
  private static String centralRecord(byte[] zip, String name) throws Exception {
    String text = new String(zip, "ISO-8859-1");
    // Walks every central directory signature; only a record whose name starts at offset 46
    // counts.
    for (int record = text.indexOf("PK\001\002"); record != -1; record = text.indexOf("PK\001\002", record + 4)) {
      if (text.startsWith(name, record + 46)) {
        return text.substring(record + 4, record + 6) + text.substring(record + 36, record + 42);
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void abortedCompressLeavesNoArchive() throws Exception {
    final ZipTestSupport zip = new ZipTestSupport() {
      public void beginFile(ZipBeginFileEvent e) {
        // Aborting at the second file must remove the partly written archive.
        if (e.index == 1) {
          engine.aborted = true;
        }
      }
    };
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.includeFiles(src.getPath());
    zip.engine.compress();
    assertFalse(archive.exists());
  }

  @Test
  public void manyEntriesGetAZip64Directory() throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    // The archive file only exists once the engine closes the stream.
    zip.engine.setOutputStream(new ByteArrayOutputStream() {
      public void close() {
        ZipTestSupport.writeBytes(archive, toByteArray());
      }
    });
    // 65600 entries exceed the 65535 a classic end record can count, so a Zip64 end record
    // (signature PK\006\006) is required.
    for (int i = 0; i < 65600; i++) {
      // Each entry holds one byte, so every size is 1.
      zip.engine.entries.add(new ZipArchiveEntry("e" + i, new ByteArrayInputStream(new byte[] {(byte) i})));
    }
    zip.engine.compress();
    ZipFile written = new ZipFile(archive);
    assertEquals(65600, written.size());
    assertEquals(1, written.getEntry("e65599").getSize());
    written.close();
    String bytes = new String(ZipTestSupport.read(archive), "ISO-8859-1");
    assertTrue(bytes.indexOf("PK\006\006") != -1);
  }

  /**
   * What the era programs do through Zip64Utility: a stored zip whose entry names lose their
   * first path segment, then a flat extraction by base name.
   */
  @Test
  public void eraZip64UtilityStepsRunThroughTheEngine() throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    String[] paths = {new File(src, "a.txt").getPath(), new File(src, "sub/b.txt").getPath()};
    for (int i = 0; i < paths.length; i++) {
      ZIPFile file = new ZIPFile();
      // Drops everything up to the first separator: "/tmp/a.txt" becomes "tmp/a.txt".
      file.setCompressedName(paths[i].substring(paths[i].indexOf(File.separatorChar) + 1));
      file.setDecompressedName(paths[i]);
      file.setCompressedDate(new java.util.Date().getTime());
      zip.files.add(file);
    }
    zip.engine.setCompressionLevel(0);
    zip.engine.compress();

    ZipTestSupport flat = new ZipTestSupport();
    flat.engine.setArchivePath(archive.getPath());
    flat.engine.scan();
    File out = folder.newFolder("flat");
    // The root is given with a trailing separator.
    flat.engine.setRootPath(out.getAbsolutePath() + File.separatorChar);
    for (int i = 0; i < flat.files.size(); i++) {
      ZIPFile file = flat.files.item(i);
      // Only the base name is kept, so both files land directly in the root.
      file.setDecompressedName(new File(file.getDecompressedName()).getName());
      flat.engine.extract(file.getCompressedName());
    }
    assertArrayEquals("second file".getBytes(), ZipTestSupport.read(new File(out, "b.txt")));
    assertTrue(new File(out, "a.txt").isFile());
  }
}
