package telrifen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import BradeLia.ZipEngine;

/**
 * The zip engine as the Zip bean joins it, with a listener that records the bean's events.
 */
public class ZipTestSupport extends DefaultZipEventListener {
  /**
   * An even second count, since zip entry times keep seconds in two-second steps and an odd second
   * would not read back equal.
   */
  public static final long TIME = new java.util.GregorianCalendar(2020, 0, 2, 3, 4, 6).getTimeInMillis();
  /** A folder on another file system than the temp files, where the machine has one. */
  public static final File OTHER_FILE_SYSTEM = new File("/dev/shm").isDirectory() ? new File("/dev/shm") : null;

  public final Zip bean = new Zip();
  public final ZipEngine engine = new ZipEngine(bean, bean);
  /**
   * Shares the engine's list: entries added here are what the engine writes, and its deletes show
   * here.
   */
  public final ZIPFileList files = new ZIPFileList(engine.getFiles(), false);
  public final List events = new ArrayList();
  /** The answer to a password event, or null for none. */
  public String passwordAnswer = null;

  public ZipTestSupport() throws Exception {
    // Only a registered listener receives the bean's events; without this the overrides never run.
    bean.addZipEventListener(this);
  }

  public void beginFile(ZipBeginFileEvent e) {
    events.add("begin " + e.index);
  }

  public void endFile(ZipEndFileEvent e) {
    events.add("end " + e.index);
  }

  public void error(ZipErrorEvent e) {
    events.add("error " + e.errorCode);
  }

  public void overwrite(ZipOverwriteEvent e) {
    events.add("overwrite " + new File(e.filename).getName());
  }

  public void password(ZipPasswordEvent e) {
    events.add("password " + e.index);
    // With no answer set, the event's password stays as the engine sent it.
    if (passwordAnswer != null) {
      e.password = passwordAnswer;
    }
  }

  /**
   * Writes a zip with java.util.zip: names ending in '/' are folders, names holding "stored"
   * are stored, the others deflated.
   */
  public static File writeZip(File file, String comment, String[] names, byte[][] data) throws Exception {
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    out.setComment(comment);
    for (int i = 0; i < names.length; i++) {
      ZipEntry e = new ZipEntry(names[i]);
      e.setTime(TIME);
      // java.util.zip needs the size and CRC of a stored entry before putNextEntry; folder entries
      // are stored too.
      if (names[i].indexOf("stored") != -1 || names[i].endsWith("/")) {
        CRC32 crc = new CRC32();
        crc.update(data[i]);
        e.setMethod(ZipEntry.STORED);
        e.setSize(data[i].length);
        e.setCrc(crc.getValue());
      }
      out.putNextEntry(e);
      out.write(data[i]);
      out.closeEntry();
    }
    out.close();
    return file;
  }

  public static void writeBytes(File file, byte[] data) {
    try {
      FileOutputStream out = new FileOutputStream(file);
      out.write(data);
      out.close();
    } catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] read(File file) throws Exception {
    return read(new FileInputStream(file));
  }

  public static byte[] read(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    // Closes the stream once fully read; callers do not close it themselves.
    in.close();
    return out.toByteArray();
  }
}
