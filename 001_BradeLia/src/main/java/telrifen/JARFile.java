package telrifen;

import BradeLia.ZipArchiveEntry;
import BradeLia.ZipRuntimeException;

import java.io.InputStream;

/**
  A single JAR file and its properties.
*/
public class JARFile implements Cloneable {

  /**
   * Each constructor always sets this field; the ZipArchiveEntry constructor overload chosen decides
   * where the entry's data comes from.
   */
  public ZipArchiveEntry entry = null;

  public JARFile() {
    super();
    entry = new ZipArchiveEntry();
  }

  public JARFile(String filename) {
    super();
    entry = new ZipArchiveEntry(filename);
  }

  public JARFile(String filename, String decompressedName) {
    super();
    entry = new ZipArchiveEntry(filename, decompressedName);
  }

  /**
   * The name comes first here, which is the reverse of the two-string constructor above.
   */
  public JARFile(String decompressedName, InputStream inputStream) {
    super();
    entry = new ZipArchiveEntry(decompressedName, inputStream);
  }

  public JARFile(ZipArchiveEntry entry) {
    super();
    this.entry = entry;
  }

  /**
    (UNIX) The UNIX date of the compressed file.
  */
  public long getCompressedDate() {
    return entry.modifiedTime;
  }
  /**
   * Errors raised by the underlying entry are rethrown as the public exception type, as in every
   * other setter.
   */
  public void setCompressedDate(long compressedDate) throws TelriFenException {
    try { entry.modifiedTime = compressedDate; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The name of the compressed version of the file.
  */
  public String getCompressedName() {
    return entry.entryName;
  }
  public void setCompressedName(String compressedName) throws TelriFenException {
    try { entry.entryName = compressedName; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The size of the compressed version of the file, in bytes.
  */
  public long getCompressedSize() {
    return entry.compressedSize;
  }

  /**
    The name of the file, including path.
  */
  public String getDecompressedName() {
    return entry.sourcePath;
  }
  public void setDecompressedName(String decompressedName) throws TelriFenException {
    try { entry.sourcePath = decompressedName; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The size of the file, in bytes.

    This property is read-only.
  */
  public long getDecompressedSize() {
    return entry.getSize();
  }

  /**
    Input stream containing the data.
  */
  public InputStream getInputStream() {
    return entry.inputStream;
  }
  public void setInputStream(InputStream inputStream) throws TelriFenException {
    try { entry.inputStream = inputStream; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
   * Deep copy: the underlying entry is cloned, so the copy does not share state with the original.
   */
  public Object clone() throws CloneNotSupportedException {    
    return new JARFile((ZipArchiveEntry)entry.clone());
  }

}
