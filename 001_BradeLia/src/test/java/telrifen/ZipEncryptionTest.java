package telrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BradeLia.ZipRuntimeException;

public class ZipEncryptionTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String TEXT = "A plain text that is long enough to be worth compressing, compressing, compressing.";

  private File writeEncrypted(int algorithm, String beanPassword, String filePassword) throws Exception {
    File plain = new File(folder.getRoot(), "plain.txt");
    FileOutputStream out = new FileOutputStream(plain);
    out.write(TEXT.getBytes());
    out.close();
    File archive = new File(folder.getRoot(), "enc" + algorithm + ".zip");
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setPassword(beanPassword);
    zip.engine.setEncryptionAlgorithm(algorithm);
    ZIPFile file = new ZIPFile(plain.getPath());
    file.setPassword(filePassword);
    zip.files.add(file);
    zip.engine.compress();
    return archive;
  }

  private String extract(File archive, String password) throws Exception {
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    File out = folder.newFolder();
    zip.engine.setRootPath(out.getPath());
    zip.engine.setPassword(password);
    zip.engine.extractAll();
    File[] files = out.listFiles();
    // The output folder is new and holds only the one extracted file.
    return new String(ZipTestSupport.read(files[0]));
  }

  @Test
  public void traditionalEncryptionRoundTrips() throws Exception {
    File archive = writeEncrypted(Zip.eaDefault, "secret", "");
    // ISO-8859-1 maps each byte to one character, so indexOf searches the raw bytes; the plain
    // text must not show through.
    assertEquals(-1, new String(ZipTestSupport.read(archive), "ISO-8859-1").indexOf("compressing"));
    assertEquals(TEXT, extract(archive, "secret"));
  }

  @Test
  public void aesEncryptionRoundTripsAndReadsSevenZipArchives() throws Exception {
    // This walks every AES strength and so needs eaAESWeak to eaAESMaximum to be consecutive
    // numbers.
    for (int algorithm = Zip.eaAESWeak; algorithm <= Zip.eaAESMaximum; algorithm++) {
      assertEquals(TEXT, extract(writeEncrypted(algorithm, "secret", ""), "secret"));
    }
    File sevenZip = new File(folder.getRoot(), "aes256.zip");
    ZipTestSupport.writeBytes(sevenZip, ZipTestSupport.read(getClass().getResourceAsStream("aes256.zip")));
    assertEquals("written by 7-Zip with AES-256", extract(sevenZip, "secret"));
  }

  @Test
  public void wrongAesPasswordAsksForOneAndFailsWith105() throws Exception {
    File archive = writeEncrypted(Zip.eaAESStrong, "secret", "");
    ZipTestSupport zip = new ZipTestSupport();
    zip.engine.setArchivePath(archive.getPath());
    zip.engine.setRootPath(folder.newFolder().getPath());
    zip.engine.setPassword("wrong");
    try {
      zip.engine.extractAll();
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(105, e.errorCode);
    }
    // The wrong password must raise the password event before the extraction fails.
    assertTrue(zip.events.contains("password 0"));
  }

  @Test
  public void tamperedAesDataFailsItsAuthentication() throws Exception {
    File archive = writeEncrypted(Zip.eaAESWeak, "secret", "");
    RandomAccessFile file = new RandomAccessFile(archive, "rw");
    // the data follows the 30-byte local header, the name, the 11-byte AES extra field, the
    // 8-byte salt and the 2-byte verifier
    file.seek(30 + "plain.txt".length() + 11 + 8 + 2 + 3);
    // Flipping the lowest bit of byte 63 (30 + 9 + 11 + 8 + 2 + 3) changes the encrypted data but
    // no header, so only the authentication code can catch it.
    int b = file.read();
    file.seek(file.getFilePointer() - 1);
    file.write(b ^ 1);
    file.close();
    try {
      extract(archive, "secret");
      fail();
    } catch (ZipRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("Authentication code mismatch") != -1);
    }
  }

  @Test
  public void aFilesOwnPasswordGoesBeforeTheBeans() throws Exception {
    File archive = writeEncrypted(Zip.eaDefault, "bean", "mine");
    // The entry's own password opens it; the bean's password then fails with 105.
    assertEquals(TEXT, extract(archive, "mine"));
    try {
      extract(archive, "bean");
      fail();
    } catch (ZipRuntimeException e) {
      assertEquals(105, e.errorCode);
    }
  }
}
