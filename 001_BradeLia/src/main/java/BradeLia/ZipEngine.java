package BradeLia;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * The zip engine behind the Zip bean (and, through ManifestWriter, the Jar bean): it scans and
 * extracts archives through ZipArchive, and writes, appends to, deletes from and updates them
 * through the zip writers.
 */
public class ZipEngine extends ZipArchiveBase {
  public String password = "";
  public int encryptionAlgorithm = 0;
  public String zipComment = "";
  public byte[] zipData = null;
  /** false: a replaced entry takes the old one's place in the central directory. */
  public boolean replaceEntries = false;
  /** true: the manifest of a jar is extracted as stored, not from the manifest text. */
  public boolean rawExtract = false;
  /** The archive that was scanned. */
  public ZipArchive archive = null;

  public ZipEngine(Object listener, Object syncObj) {
    super(syncObj);
    if (listener instanceof ZipComponent) {
      this.listener = (ZipComponent) listener;
    }
  }

  public List getFiles() {
    return entries;
  }

  public void setPassword(String password) throws ZipRuntimeException {
    checkState();
    this.password = password;
  }

  public void setEncryptionAlgorithm(int algorithm) throws ZipRuntimeException {
    checkState();
    encryptionAlgorithm = algorithm;
  }

  public void setZipComment(String comment) throws ZipRuntimeException {
    checkState();
    zipComment = comment;
  }

  public void setZipData(byte[] data) throws ZipRuntimeException {
    checkState();
    stop();
    zipData = data;
  }

  public void setInputStream(InputStream in) throws ZipRuntimeException {
    checkState();
    stop();
    inputStream = in;
  }

  public void setOutputStream(OutputStream out) throws ZipRuntimeException {
    checkState();
    outputStream = out;
  }

  public void addNewEntry() {
    entries.add(new ZipArchiveEntry());
  }

  /**
   * Scans the archive (a stream, the zip data or the archive file) and fills the entries.
   */
  public void scan() throws ZipRuntimeException {
    checkState();
    // A source is needed: a stream, zip data or an existing archive file.
    if (inputStream == null && zipData == null && !new File(archivePath).isFile()) {
      throwError(119, "A valid archive filename must be specified.");
    }
    try {
      stop();
      // The stream wins over the zip data, and both win over the archive path; neither setter
      // clears the other.
      archive = inputStream != null ? new ZipArchive(inputStream, encoding, listener)
          : zipData != null ? new ZipArchive(zipData, encoding, listener)
          : new ZipArchive(archivePath, encoding, listener);
      // State 1 means scanned; rewrite rescans when it finds any other state.
      state = 1;
      entries.clear();
      for (int i = 0; i < archive.entries.length; i++) {
        ZipEntry z = archive.getEntry(i);
        ZipArchiveEntry e = new ZipArchiveEntry(z.name, toNativeSeparators(z.name));
        e.modifiedTime = z.time();
        e.size = z.uncompressedSize;
        e.compressedSize = z.compressedSize;
        e.startOffset = z.localHeaderOffset;
        e.checksum = z.crc;
        // Only the low byte of the external attributes is kept, plus the directory bit 0x10 for a
        // name ending in "/": "docs/" with 0x01 gives 0x11.
        e.attributes = (z.externalAttributes & 0xFF) | (z.name.endsWith("/") ? 0x10 : 0);
        e.comment = z.comment;
        e.passwordRequired = z.encrypted;
        // Traditional and no encryption both give 0; AES gives its strength 1 to 3.
        e.encryptionAlgorithm = z.aesEncrypted ? z.aesStrength : 0;
        entries.add(e);
      }
      zipComment = archive.comment;
      // The archive is suspended after the scan; rewrite reloads it with openArchive.
      closeArchive();
    } catch (IOException ex) {
      entries.clear();
      stop();
      throwException(ex);
    }
  }

  public void openArchive() throws IOException {
    archive.reload();
  }

  public void closeArchive() throws IOException {
    archive.suspend();
  }

  public void finish() throws IOException {
    if (archive != null) {
      archive.close();
      archive = null;
    }
  }

  /**
   * Extracts entry i under the root path. An encrypted entry whose password is missing or wrong
   * raises the password event, and is read again with the password the listener gives.
   */
  public void extractEntry(int i) throws ZipRuntimeException {
    ZipArchiveEntry e = (ZipArchiveEntry) entries.elementAt(i);
    // The entry's own password wins; an empty one falls back to the engine's.
    String pw = e.password.length() > 0 ? e.password : password;
    try {
      InputStream in;
      while (true) {
        // Set on every pass, since a retry may bring a different password.
        archive.password = ByteUtil.encodeDefault(pw);
        try {
          in = archive.getInputStream(i);
          break;
        } catch (ZipRuntimeException ex) {
          String[] asked = {pw};
          // Only error 105 raises the password event; for any other error asked[0] stays pw and
          // the error is thrown.
          if (ex.errorCode == 105 && listener instanceof ZipComponent) {
            ((ZipComponent) listener).firePassword(i, asked);
          }
          // Without this check, a listener that returns the same password would loop forever.
          if (asked[0] == null || asked[0].equals(pw)) {
            throw ex;
          }
          pw = asked[0];
        }
      }
      writeFile(e.sourcePath, e.entryName, in, e.modifiedTime, i);
    } catch (IOException ex) {
      throwException(ex);
    }
  }

  /**
   * Compresses the selected entries into the archive file or the output stream.
   */
  public void compress() throws ZipRuntimeException {
    checkState();
    Closeable file = null;
    try {
      if (!validate()) return;
      state = 2;
      // An engine password, or one on any entry, selected or not, sends every written entry
      // through the encrypting writer.
      boolean encrypting = password.length() > 0;
      for (int i = 0; i < entries.size(); i++) {
        encrypting |= ((ZipArchiveEntry) entries.elementAt(i)).password.length() > 0;
      }
      ZipOutput out;
      if (encrypting) {
        OutputStream stream = outputStream;
        if (stream == null && !archivePath.equals("")) {
          file = stream = new FileOutputStream(archivePath);
        }
        out = new ZipEncryptingOutputStream(stream, password, strength(encryptionAlgorithm));
      } else if (outputStream != null || archivePath.equals("")) {
        out = new ArchiveWriter(outputStream, encoding);
      } else {
        // A random access file lets the writer go back and patch each local header.
        RandomAccessFile random = new RandomAccessFile(archivePath, "rw");
        file = random;
        out = new ArchiveWriter(random, encoding);
      }
      // 4,200,000,000 stays under the 32-bit limit of 4,294,967,295 with room for headers; 65534
      // entries stays under the 0xFFFF count limit.
      if (totalSize > 4200000000L || entries.size() >= 65534) out.setZip64Mode(true);
      for (int i = 0; i < entries.size() && !aborted; i++) {
        if (selected[i]) copyEntry(i, out);
      }
      out.setComment(zipComment);
      out.close();
      if (outputStream != null) {
        // closeStreamAfterCompress decides whether the caller's stream is closed or only flushed.
        if (closeStreamAfterCompress) outputStream.close(); else outputStream.flush();
      }
    } catch (IOException e) {
      throwException(e);
    } finally {
      try {
        // Close errors are ignored, so the state still returns to 0.
        if (file != null) file.close();
      } catch (IOException e) {
      }
      state = 0;
      // After an abort, the partial archive file is deleted when deleteOnAbort is set.
      if (aborted && deleteOnAbort && !archivePath.equals("")) {
        new File(archivePath).delete();
      }
    }
  }

  /**
   * The AES strength of an encryption algorithm (eaAESWeak, eaAESStrong, eaAESMaximum), or null
   * for traditional encryption (eaDefault).
   */
  private static AesKeyStrength strength(int algorithm) throws IOException {
    return algorithm == 0 ? null : new AesKeyStrength(algorithm);
  }

  /**
   * Writes entry i: from its stream, from its contents text, or from its file.
   */
  public void copyEntry(int i, ZipOutput out) throws ZipRuntimeException, IOException {
    ZipArchiveEntry e = (ZipArchiveEntry) entries.elementAt(i);
    // The contents text is used only for an entry with no stream, no source path and non-empty
    // contents.
    boolean fromContents = e.inputStream == null && e.sourcePath.equals("") && e.contents.length() > 0;
    // The listener may still change skip in notifyBeginFile.
    boolean[] skip = {!fromContents && checkInputFile(e.sourcePath, i)};
    notifyBeginFile(i, skip);
    if (skip[0]) return;
    if (out instanceof ZipEncryptingOutputStream) {
      // an entry's own password and AES strength go before the bean's
      EncryptedZipWriter writer = ((ZipEncryptingOutputStream) out).output;
      // Set before every entry, so one entry's password or strength never carries over to the
      // next.
      writer.password = e.password.length() > 0 ? e.password : password;
      writer.strength = strength(e.encryptionAlgorithm != 0 ? e.encryptionAlgorithm : encryptionAlgorithm);
    }
    InputStream in = fromContents ? new ByteArrayInputStream(ByteUtil.encodeDefault(e.contents)) : e.inputStream;
    // Milliseconds go in as whole seconds, so 1,500 ms is written as 1,000 ms.
    ZipEntry z = addEntry(e.entryName, e.sourcePath, e.attributes, e.linkTarget, in, e.modifiedTime / 1000, out,
        e.type, e.comment, e.compressed);
    e.checksum = z.crc;
    e.compressedSize = z.compressedSize;
    notifyEndFile(i);
  }

  /**
   * Writes one entry to out and returns its header. The data comes from in, else from the link
   * target of a link entry, else from the file; directories and entries marked compressed are
   * stored as they are, and so is everything at level 0. out is not closed.
   */
  public ZipEntry addEntry(String entryName, String sourcePath, int attributes, String linkTarget, InputStream in,
      long modifiedSeconds, ZipOutput out, int type, String comment, boolean compressed)
      throws ZipRuntimeException, IOException {
    File file = new File(sourcePath);
    // A directory is either typed as one or, when no stream is given, a path that is a directory.
    boolean dir = type == ArchiveEntry.TYPE_DIRECTORY || (in == null && file.isDirectory());
    String name = toZipSeparators(entryName);
    if (dir && !name.endsWith("/")) name += "/";
    ZipEntry z = new ZipEntry(name);
    z.method = dir || compressed || compressionLevel == 0 ? 0 : 8;
    long time = modifiedSeconds * 1000;
    // A zero time falls back to the file's time, and then to now when the file has none.
    if (time == 0) time = file.lastModified();
    z.setTime(time == 0 ? System.currentTimeMillis() : time);
    z.externalAttributes = dir ? attributes | 0x10 : attributes;
    z.comment = comment;
    z.initHeader();
    out.setLevel(compressionLevel);
    out.putNextEntry(z);
    if (!dir) {
      InputStream src = in != null ? in
          : type == ArchiveEntry.TYPE_LINK ? new ByteArrayInputStream(ByteUtil.encodeDefault(linkTarget))
          : new FileInputStream(file);
      try {
        byte[] buf = new byte[4096];
        int n;
        // On abort the loop stops, and the entry is finished with the data read so far.
        while (!aborted && (n = src.read(buf)) > 0) {
          bytesDone += n;
          reportProgress(passData ? buf : null, passData ? n : 0, name, bytesDone);
          out.write(buf, 0, n);
          waitMillis(0);
        }
      } finally {
        // A caller's stream stays open; only a stream opened here is closed.
        if (in == null) src.close();
      }
    }
    out.finish();
    return z;
  }

  /**
   * Appends the entries that are not in the archive yet; without an archive, compresses.
   */
  public void appendFiles() throws ZipRuntimeException {
    checkState();
    // With an output stream or no archive file there is nothing to append to, so all entries are
    // compressed.
    if (outputStream != null || !new File(archivePath).isFile()) {
      compress();
      return;
    }
    ZipFileOutput out = null;
    try {
      stop();
      aborted = false;
      bytesDone = 0;
      totalSize = 0;
      for (int i = 0; i < entries.size(); i++) {
        totalSize += ((ArchiveEntry) entries.elementAt(i)).getSize();
      }
      state = 2;
      out = new ZipFileOutput(archivePath, encoding, listener);
      if (totalSize > 4200000000L || entries.size() >= 65534) out.setZip64Mode(true);
      for (int i = 0; i < entries.size() && !aborted; i++) {
        // startOffset -1 marks an entry that is not in the archive; entries needing an update are
        // left to update.
        if (((ArchiveEntry) entries.elementAt(i)).startOffset == -1 && !needsUpdate(i)) copyEntry(i, out);
      }
      out.setComment(zipComment);
      out.commit();
    } catch (IOException e) {
      throwException(e);
    } finally {
      try {
        if (out != null) out.close();
      } catch (IOException e) {
      }
      state = 0;
    }
    // Rescanned so the entries show their offsets in the changed archive.
    scan();
  }

  /**
   * Removes the entries matching the pattern (and not excluded) from the archive file.
   */
  public void delete(String pattern) throws ZipRuntimeException {
    rewrite(pattern, false);
  }

  /**
   * Replaces the entries matching the pattern (and not excluded) with their files' content.
   */
  public void update(String pattern) throws ZipRuntimeException {
    rewrite(pattern, true);
  }

  private void rewrite(String pattern, boolean replace) throws ZipRuntimeException {
    checkState();
    try {
      if (state != 1) scan();
      openArchive();
      boolean[] matched = new boolean[entries.size()];
      boolean any = false;
      for (int i = 0; i < entries.size(); i++) {
        String name = ((ArchiveEntry) entries.elementAt(i)).entryName;
        // A name must match the pattern and not the excluded files.
        matched[i] = matchesPattern(name, pattern, false) && !matchesPattern(name, excludedFiles, false);
        any |= matched[i];
      }
      if (any) {
        aborted = false;
        state = 2;
        if (replace) archive.deleteAndReplaceEntries(matched, entries, this);
        else archive.deleteEntries(matched, this);
      }
      state = 1;
      scan();
    } catch (Exception e) {
      // Entries are cleared on failure, so no index into a failed archive remains.
      entries.clear();
      stop();
      throwException(e);
    }
  }

  public void reset() throws ZipRuntimeException {
    super.reset();
    password = "";
    encryptionAlgorithm = 0;
    zipComment = "";
    zipData = null;
    inputStream = null;
    outputStream = null;
  }
}
