package telrifen;

import BradeLia.ZipArchiveEntry;
import BradeLia.ZipRuntimeException;

import java.io.InputStream;

/**
 * Wrapper around one ZipArchiveEntry entry; every accessor reads or writes the wrapped archive
 * directly, so two wrappers on one archive share state.
 */
public class ZIPFile implements Cloneable {
  //*********************** Constants 

  public static final int eaDefault = 0;
  /**
   * Encryption algorithm codes accepted by setEncryptionAlgorithm; the values match the Zip
   * constants of the same names.
   */
  public static final int eaAESWeak = 1;
  public static final int eaAESStrong = 2;
  public static final int eaAESMaximum = 3;

  //*********************** Fields 
  public ZipArchiveEntry archive = null;

  //*********************** Constructors 

  public ZIPFile() {
    archive = new ZipArchiveEntry();
  }

  public ZIPFile(String filename) {
    archive = new ZipArchiveEntry(filename);
  }

  public ZIPFile(String filename, String password) {
    archive = new ZipArchiveEntry(filename);
    archive.setPassword(password);
  }

  public ZIPFile(String filename, InputStream in) {
    archive = new ZipArchiveEntry(filename, in);
  }

  /**
   * Wraps the given archive without copying it, so changes through this object show in the
   * caller's archive.
   */
  public ZIPFile(ZipArchiveEntry archive_param) {
    archive = archive_param;
  }

  //*********************** Property Accessors 


  public int getAttributes() {
    return archive.attributes;
  }

  /**
   * Setters wrap ZipRuntimeException in TelriFenException so callers handle one checked
   * exception type.
   */
  public void setAttributes(int attributes) throws TelriFenException {
    try {
      archive.attributes = attributes;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getComment() {
    return archive.comment;
  }

  public void setComment(String comment) throws TelriFenException {
    try {
      archive.comment = comment;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getCompressedDate() {
    return archive.modifiedTime;
  }

  public void setCompressedDate(long compressedDate) throws TelriFenException {
    try {
      archive.modifiedTime = compressedDate;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getCompressedName() {
    return archive.entryName;
  }

  public void setCompressedName(String compressedName) throws TelriFenException {
    try {
      archive.entryName = compressedName;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getCompressedSize() {
    return archive.compressedSize;
  }

  public long getCRC() {
    return archive.checksum;
  }

  public String getDecompressedName() {
    return archive.sourcePath;
  }

  public void setDecompressedName(String decompressedName) throws TelriFenException {
    try {
      archive.sourcePath = decompressedName;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getDecompressedSize() {
    // Read through a method rather than a field, unlike the other getters, so the size may be
    // computed on demand.
    return archive.getSize();
  }

  public int getEncryptionAlgorithm() {
    return archive.encryptionAlgorithm;
  }

  /**
   * Goes through the archive's setter, not a plain field store, so the archive can check the value
   * or react to it.
   */
  public void setEncryptionAlgorithm(int algorithm) throws TelriFenException {
    try {
      archive.setEncryptionAlgorithm(algorithm);
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public InputStream getInputStream() {
    return archive.inputStream;
  }

  public void setInputStream(InputStream s) throws TelriFenException {
    try {
      archive.inputStream = s;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getPassword() {
    return archive.password;
  }

  public void setPassword(String password) throws TelriFenException {
    try {
      // Uses the archive's setter so any state tied to the password is updated along with it.
      archive.setPassword(password);
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public boolean getPasswordRequired() {
    return archive.passwordRequired;
  }

  public Object clone() throws CloneNotSupportedException {
    // Clones the underlying archive so the copy does not share entry state with this object.
    return new ZIPFile((ZipArchiveEntry) archive.clone());
  }
}
