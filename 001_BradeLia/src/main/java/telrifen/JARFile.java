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
  public ZipArchiveEntry archive = null;

  public JARFile() {
    super();
    archive = new ZipArchiveEntry();
  }

  public JARFile(String archiveFile) {
    super();
    archive = new ZipArchiveEntry(archiveFile);
  }

  public JARFile(String filename, String decompressedName) {
    super();
    archive = new ZipArchiveEntry(filename, decompressedName);
  }

  /**
   * The name comes first here, which is the reverse of the two-string constructor above.
   */
  public JARFile(String decompressedName, InputStream inputStream) {
    super();
    archive = new ZipArchiveEntry(decompressedName, inputStream);
  }

  public JARFile(ZipArchiveEntry archive) {
    super();
    this.archive = archive;
  }

  /**
    (UNIX) The UNIX date of the compressed file.
  */
  public long getCompressedDate() {
    return archive.modifiedTime;
  }
  /**
   * Errors raised by the underlying entry are rethrown as the public exception type, as in every
   * other setter.
   */
  public void setCompressedDate(long compressedDate) throws TelriFenException {
    try { archive.modifiedTime = compressedDate; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The name of the compressed version of the file.
  */
  public String getCompressedName() {
    return archive.entryName;
  }
  public void setCompressedName(String compressedName) throws TelriFenException {
    try { archive.entryName = compressedName; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The size of the compressed version of the file, in bytes.
  */
  public long getCompressedSize() {
    return archive.compressedSize;
  }

  /**
    The name of the file, including path.
  */
  public String getDecompressedName() {
    return archive.sourcePath;
  }
  public void setDecompressedName(String decompressedName) throws TelriFenException {
    try { archive.sourcePath = decompressedName; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
    The size of the file, in bytes.

    This property is read-only.
  */
  public long getDecompressedSize() {
    return archive.getSize();
  }

  /**
    Input stream containing the data.
  */
  public InputStream getInputStream() {
    return archive.inputStream;
  }
  public void setInputStream(InputStream inputStream) throws TelriFenException {
    try { archive.inputStream = inputStream; } catch (ZipRuntimeException ex) {throw new TelriFenException(ex);}
  }

  /**
   * Deep copy: the underlying entry is cloned, so the copy does not share state with the original.
   */
  public Object clone() throws CloneNotSupportedException {    
    return new JARFile((ZipArchiveEntry)archive.clone());
  }

}
