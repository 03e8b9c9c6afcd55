package telrifen;

import BradeLia.ZipArchiveEntry;
import BradeLia.ZipRuntimeException;

import java.io.InputStream;

/**
 * Wrapper around one ZipArchiveEntry; every accessor reads or writes the wrapped entry
 * directly, so two wrappers on one entry share state.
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
  public ZipArchiveEntry entry = null;

  //*********************** Constructors 

  public ZIPFile() {
    entry = new ZipArchiveEntry();
  }

  public ZIPFile(String filename) {
    entry = new ZipArchiveEntry(filename);
  }

  public ZIPFile(String filename, String password) {
    entry = new ZipArchiveEntry(filename);
    entry.setPassword(password);
  }

  public ZIPFile(String filename, InputStream in) {
    entry = new ZipArchiveEntry(filename, in);
  }

  /**
   * Wraps the given entry without copying it, so changes through this object show in the
   * caller's entry.
   */
  public ZIPFile(ZipArchiveEntry wrapped) {
    entry = wrapped;
  }

  //*********************** Property Accessors 


  public int getAttributes() {
    return entry.attributes;
  }

  /**
   * Setters wrap ZipRuntimeException in TelriFenException so callers handle one checked
   * exception type.
   */
  public void setAttributes(int attributes) throws TelriFenException {
    try {
      entry.attributes = attributes;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getComment() {
    return entry.comment;
  }

  public void setComment(String comment) throws TelriFenException {
    try {
      entry.comment = comment;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getCompressedDate() {
    return entry.modifiedTime;
  }

  public void setCompressedDate(long compressedDate) throws TelriFenException {
    try {
      entry.modifiedTime = compressedDate;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getCompressedName() {
    return entry.entryName;
  }

  public void setCompressedName(String compressedName) throws TelriFenException {
    try {
      entry.entryName = compressedName;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getCompressedSize() {
    return entry.compressedSize;
  }

  public long getCRC() {
    return entry.checksum;
  }

  public String getDecompressedName() {
    return entry.sourcePath;
  }

  public void setDecompressedName(String decompressedName) throws TelriFenException {
    try {
      entry.sourcePath = decompressedName;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public long getDecompressedSize() {
    // Read through a method rather than a field, unlike the other getters, so the size may be
    // computed on demand.
    return entry.getSize();
  }

  public int getEncryptionAlgorithm() {
    return entry.encryptionAlgorithm;
  }

  /**
   * Goes through the entry's setter, not a plain field store, so the entry can check the value
   * or react to it.
   */
  public void setEncryptionAlgorithm(int algorithm) throws TelriFenException {
    try {
      entry.setEncryptionAlgorithm(algorithm);
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public InputStream getInputStream() {
    return entry.inputStream;
  }

  public void setInputStream(InputStream s) throws TelriFenException {
    try {
      entry.inputStream = s;
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public String getPassword() {
    return entry.password;
  }

  public void setPassword(String password) throws TelriFenException {
    try {
      // Uses the entry's setter so any state tied to the password is updated along with it.
      entry.setPassword(password);
    } catch (ZipRuntimeException rtEx) {
      throw new TelriFenException(rtEx);
    }
  }

  public boolean getPasswordRequired() {
    return entry.passwordRequired;
  }

  public Object clone() throws CloneNotSupportedException {
    // Clones the underlying entry so the copy does not share entry state with this object.
    return new ZIPFile((ZipArchiveEntry) entry.clone());
  }
}
