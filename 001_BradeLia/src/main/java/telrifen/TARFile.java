package telrifen;

import BradeLia.ArchiveEntry;
import BradeLia.ZipRuntimeException;

import java.io.InputStream;

/** This class is a class wrapper for the TARFile type.
 * TARFile is used to hold information about compressed files.
*/
public class TARFile implements java.lang.Cloneable 
{
  /**
   * Wrapped ArchiveEntry instance held by this object.
   */
  public ArchiveEntry entry = null;

  /**
   * Each constructor creates its own ArchiveEntry, and this wrapper holds it as its only state.
   */
  public TARFile() {
    entry = new ArchiveEntry();
  }

  public TARFile(String compressedName) {
    entry = new ArchiveEntry(compressedName);
  }

  public TARFile(String compressedName, String decompressedName) {
    entry = new ArchiveEntry(compressedName, decompressedName);
  }

  /**
   * The entry takes its data from the stream instead of from a file on disk.
   */
  public TARFile(String compressedName, InputStream decompressedStream) {
    entry = new ArchiveEntry(compressedName, decompressedStream);
  }

  /**
   * Construct a TARFile from a ArchiveEntry instance
   */
  public TARFile(ArchiveEntry entry) {
    // The given entry is shared rather than copied, so changes through this wrapper also show in
    // the list that holds it.
    this.entry = entry;
  }

  public long getCompressedDate() {
    return entry.modifiedTime;
  }

  /**
   * ZipRuntimeException from the entry is rethrown as the checked public exception; the same
   * pattern applies to every setter.
   */
  public void setCompressedDate(long v) throws TelriFenException {
    try {

      entry.modifiedTime = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getCompressedName() {
    return entry.entryName;
  }

  public void setCompressedName(String v) throws TelriFenException {
    try {

      entry.entryName = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * The size is read-only here and is filled in by the engine.
   */
  public long getCompressedSize() {
    return entry.compressedSize;
  }

  public String getDecompressedName() {
    return entry.sourcePath;
  }

  public void setDecompressedName(String v) throws TelriFenException {
    try {

      entry.sourcePath = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public long getDecompressedSize() {
    return entry.getSize();
  }

  public String getHardLinkName() {
    return entry.hardLinkName;
  }

  public void setHardLinkName(String v) throws TelriFenException {
    try {

      entry.hardLinkName = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getPermissions() {
    return entry.getPermissions();
  }

  public void setPermissions(String v) throws TelriFenException {
    try {

      entry.setPermissions(v);
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getSymLinkName() {
    return entry.linkTarget;
  }

  public void setSymLinkName(String v) throws TelriFenException {
    try {

      entry.linkTarget = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * Overrides default clone method to provide a deep copy of the 
   * TARFile instance.
   * @return A clone of this TARFile object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    // The wrapped entry is cloned too, so the copy shares no state with the original.
    return new TARFile((ArchiveEntry)entry.clone());
  }

}
