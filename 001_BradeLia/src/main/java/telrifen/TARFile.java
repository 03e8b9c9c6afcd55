package telrifen;

import BradeLia.TarEntry;
import BradeLia.ZipRuntimeException;

import java.io.InputStream;

/** This class is a class wrapper for the TARFile type.
 * TARFile is used to hold information about compressed files.
*/
public class TARFile implements java.lang.Cloneable 
{
  /**
   * Wrapped TarEntry instance held by this object.
   */
  public TarEntry entry = null;

  /**
   * Each constructor creates its own TarEntry, and this wrapper holds it as its only state.
   */
  public TARFile() {
    entry = new TarEntry();
  }

  public TARFile(String compressedName) {
    entry = new TarEntry(compressedName);
  }

  public TARFile(String compressedName, String decompressedName) {
    entry = new TarEntry(compressedName, decompressedName);
  }

  /**
   * The entry takes its data from the stream instead of from a file on disk.
   */
  public TARFile(String compressedName, InputStream decompressedStream) {
    entry = new TarEntry(compressedName, decompressedStream);
  }

  /**
   * Construct a TARFile from a TarEntry instance
   */
  public TARFile(TarEntry entry) {
    // The given entry is shared rather than copied, so changes through this wrapper also show in
    // the list that holds it.
    this.entry = entry;
  }

  public long getCompressedDate() {
    return entry.compressedDate;
  }

  /**
   * ZipRuntimeException from the entry is rethrown as the checked public exception; the same
   * pattern applies to every setter.
   */
  public void setCompressedDate(long v) throws TelriFenException {
    try {

      entry.compressedDate = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getCompressedName() {
    return entry.compressedName;
  }

  public void setCompressedName(String v) throws TelriFenException {
    try {

      entry.compressedName = v;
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
    return entry.decompressedName;
  }

  public void setDecompressedName(String v) throws TelriFenException {
    try {

      entry.decompressedName = v;
    }
    catch (ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  public long getDecompressedSize() {
    return entry.getDecompressedSize();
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
    return entry.symLinkName;
  }

  public void setSymLinkName(String v) throws TelriFenException {
    try {

      entry.symLinkName = v;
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
    return new TARFile((TarEntry)entry.clone());
  }

}
