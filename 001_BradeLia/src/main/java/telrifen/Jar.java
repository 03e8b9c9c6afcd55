/*
 * Archive component that keeps all of its state in a ManifestWriter engine. Property getters read
 * engine fields, and setters call the engine's setters, turning ZipRuntimeException into
 * TelriFenException. Every operation method first activates the license once per instance and then
 * delegates to the engine. The engine reports progress back through the fire* callbacks, which
 * build event objects for the single registered listener. Values the listener may change are
 * passed through one-element arrays and copied back.
 */
package telrifen;

import BradeLia.LicenseManager;
import BradeLia.ManifestWriter;
import BradeLia.ZipRuntimeException;
import BradeLia.JarEventSink;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
  Creates, reads, updates, and extracts JAR and other archive files.
*/
public class Jar implements JarEventSink, Serializable
{

	//////////////////////////////////////////////////////////////////////
	// Component header
	//////////////////////////////////////////////////////////////////////
	private transient String pendingNote = null;

  /**
   * Created in the constructor with this component passed as both arguments, so the engine sends
   * its callbacks to the fire* methods below.
   */
  private ManifestWriter engine = null;

	//////////////////////////////////////////////////////////////////////
	// Component interface
	//////////////////////////////////////////////////////////////////////

	public String getAbout()
	{
		return AboutPropertyEditor.getAboutText();
	}
	/**
	 * Discards any value, so About always reads the text from AboutPropertyEditor.
	 */
	public void setAbout(String value)
	{
	}

  /**
   * Applies the defaults: empty paths, patterns and manifest, compression level 4, overwrite on
   * and recursion on. The initializing flag is raised while the defaults are set.
   */
  public Jar() {
    try {
      engine = new ManifestWriter(this, this);
      engine.initializing = true;
      engine.setGuiAvailable(Beans.isGuiAvailable());
      engine.setArchivePath("");
      engine.setCompressionLevel(4);
      engine.setExcludedFiles("");
      engine.setRootPath("");
      engine.setManifestText("");
      engine.setOverwrite(true);
      engine.setRecurse(true);
    } catch(ZipRuntimeException ex) { }
    // Placed after the try, so the flag is lowered even when one of the default setters threw and
    // the exception was swallowed.
    engine.initializing = false;
  }

  /**
    <b>Path for the JAR archive data</b>
  */
  public String getArchiveFile() {
    return engine.archivePath;
  }
  public void setArchiveFile(String archiveFile) throws TelriFenException {
    try {
      engine.setArchivePath(archiveFile);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Degree of compression applied to archive files</b>
  */
  public int getCompressionLevel() {
    return engine.compressionLevel;
  }
  public void setCompressionLevel(int compressionLevel) throws TelriFenException {
    try {
      engine.setCompressionLevel(compressionLevel);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Pattern designating specific files to omit from operations</b>
  */
  public String getExcludedFiles() {
    return engine.excludedFiles;
  }
  public void setExcludedFiles(String excludedFiles) throws TelriFenException {
    try {
      engine.setExcludedFiles(excludedFiles);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Name of directory into which JAR entries are written during extraction</b>
  */
  public String getExtractToPath() {
    return engine.rootPath;
  }
  public void setExtractToPath(String extractToPath) throws TelriFenException {
    try {
      engine.setRootPath(extractToPath);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Files in the archive</b>
  */
  public JARFileList getFiles() {
    // Builds a new, writable JARFileList on the engine's entries list on every call. Elements
    // added through it are stored as their underlying ZipArchiveEntry objects.
    return new JARFileList(engine.entries, false);
  }

  /**
    <b>Manifest file of the JAR archive</b>
  */
  public String getManifestFile() {
    return engine.manifestText;
  }
  public void setManifestFile(String manifestFile) throws TelriFenException {
    try {
      engine.setManifestText(manifestFile);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Whether or not to overwrite existing files</b>
  */
  public boolean isOverwriteFiles() {
    return engine.isOverwrite();
  }
  public void setOverwriteFiles(boolean overwriteFiles) throws TelriFenException {
    try {
      engine.setOverwrite(overwriteFiles);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    <b>Whether or not to process subdirectories of the root path</b>
  */
  public boolean isRecurseSubdirectories() {
    return engine.recurse;
  }
  public void setRecurseSubdirectories(boolean recurseSubdirectories) throws TelriFenException {
    try {
      engine.setRecurse(recurseSubdirectories);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    A design-time license key or run-time deployment license (OEM).
  */
  public String getRuntimeLicense() {
    // Returns a license that was set explicitly. Otherwise it asks LicenseManager and caches the
    // answer in the field, ignores any exception, and maps a null result to an empty string.
    if (runtimeLicense != null && runtimeLicense.length() > 0)
      return runtimeLicense;
    try {
      // jarClass is loaded once through lookupClass and reused; every operation method below uses
      // the same lazy pattern.
      runtimeLicense = LicenseManager.getLicenseInfo(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, new int[1]);
    }
    catch(Exception e) {}
    return runtimeLicense == null ? "" : runtimeLicense;
  }
  /**
   * A null or empty argument leaves the current value alone. Passing "-" first stores "-" and then
   * clears the field to null, so the next getRuntimeLicense queries LicenseManager again.
   */
  public void setRuntimeLicense(String runtimeLicense) {
    if (runtimeLicense != null && runtimeLicense.length() > 0)
      this.runtimeLicense = runtimeLicense;
    if ("-".equals(runtimeLicense))
      this.runtimeLicense = null;
  }

  /**
   * Set only after activateLicense returns normally, so a failed activation is tried again by the
   * next operation call.
   */
  private boolean licenseChecked = false;
  private String runtimeLicense = null;


	//////////////////////////////////////////////////////////////////////
	// Component methods
	//////////////////////////////////////////////////////////////////////


  /**
    Interrupt the archive operation in progress, if any.
  */
  public void abort() throws TelriFenException {
    try{
      if (!licenseChecked) {
        // Activates with the stored runtimeLicense, which may still be null if no license was ever
        // set or fetched.
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // Only the engine's abort is called; any interruption of a running operation happens inside
      // the engine.
      engine.abort();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Append a list of files to the JAR %ArchiveFile
  */
  public void appendFiles() throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // Appends to ArchiveFile through the engine, using the current overwrite, recurse,
      // excluded-files and compression settings held by the engine.
      engine.appendFiles();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Compresses all of the files in the %Files properties that do not have a CompressedName value.
  */
  public void compress() throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.compress();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Retrieves or sets the value of the specified configuration setting.
  */
  public String config(String configString) throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // Returns whatever string the engine produces for the setting, so config both reads and
      // writes through this single call.
      return engine.configureString(configString);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Removes the files given by pattern from the JAR %ArchiveFile

    @param pattern Pattern of files to delete.
  */
  public void delete(String pattern) throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // The pattern is passed to the engine as given; matching against entry names happens there.
      engine.delete(pattern);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Extracts the files from the %ArchiveFile that fit the given pattern.

    @param pattern The pattern the filenames must fit to be extracted.
  */
  public void extract(String pattern) throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.extract(pattern);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Extracts all the files in the %ArchiveFile.
  */
  public void extractAll() throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // Extracts into the directory held in the engine's rootPath, which is set through
      // setExtractToPath.
      engine.extractAll();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Includes the files matching the given pattern.
  */
  public void includeFiles(String pattern) throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.includeFiles(pattern);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Resets the component.
  */
  public void reset() throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.reset();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Scans the %ArchiveFile and fills the %Files property.
  */
  public void scan() throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      // Fills the engine's entries list, which getFiles exposes as JARFile objects.
      engine.scan();
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Sets the input source of the JAR %ArchiveFile.
  */
  public void setArchiveInputStream(InputStream inputStream) throws TelriFenException {
    // Unlike the plain property setters, the stream setters go through license activation before
    // reaching the engine.
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.setInputStream(inputStream);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
    Sets the output destination of the JAR %ArchiveFile.
  */
  public void setArchiveOutputStream(OutputStream outputStream) throws TelriFenException {
    try{
      if (!licenseChecked) {
        LicenseManager.activateLicense(33, jarClass == null ? (jarClass = lookupClass("telrifen.Jar")) : jarClass, runtimeLicense);
        licenseChecked = true;
      }
      engine.setOutputStream(outputStream);
    } catch(ZipRuntimeException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * Serialization hooks; no state is written or read.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
  }

  /**
   * Reads nothing from the stream.
   */
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
  }

  /**
   * The skip flag travels in skip[0]: it is copied into the event, the listener may change it, and
   * it is copied back. The copy-back also happens after the listener threw. A listener exception
   * is wrapped with code -1 and sent to the listener's error handler, then to engine.reportError.
   * An exception thrown by error() itself is not caught here.
   */
  public void fireBeginFile(int index, boolean[] skip) {
    if (eventListener != null) {
      JarBeginFileEvent b = new JarBeginFileEvent(this);
      b.index = index;
      b.skip = skip[0];
      try {
        eventListener.beginFile(b);
      } catch (Throwable t) {

        ZipRuntimeException ze = new ZipRuntimeException(t, -1, "External application error: " + t.getMessage());
        JarErrorEvent er = new JarErrorEvent(this);
        er.errorCode = ze.errorCode;
        er.description = ze.getMessage();
        eventListener.error(er);

        engine.reportError(ze);
      }
      skip[0] = b.skip;
    }
  }

  /**
   * Carries only the index, so nothing is copied back to the engine.
   */
  public void fireEndFile(int index) {
    if (eventListener != null) {
      JarEndFileEvent e = new JarEndFileEvent(this);
      e.index = index;

      try {
        eventListener.endFile(e);
      } catch (Throwable t) {

        ZipRuntimeException ze = new ZipRuntimeException(t, -1, "External application error: " + t.getMessage());
        JarErrorEvent er = new JarErrorEvent(this);
        er.errorCode = ze.errorCode;
        er.description = ze.getMessage();
        eventListener.error(er);

        engine.reportError(ze);
      }
    }
  }

  /**
   * The ignore flag is returned through ignore[0]. If the listener's error handler throws, the
   * wrapped exception goes only to engine.reportError, because the failing call was itself
   * error().
   */
  public void fireError(String description, int errorCode, int index, String filename, boolean[] ignore) {
    if (eventListener != null) {
      JarErrorEvent b = new JarErrorEvent(this);
      b.description = description;
      b.errorCode = errorCode;
      b.index = index;
      b.filename = filename;
      b.ignore = ignore[0];
      try {
        eventListener.error(b);
      } catch (Throwable t) {

        ZipRuntimeException ze = new ZipRuntimeException(t, -1, "External application error: " + t.getMessage());
        engine.reportError(ze);
      }
      ignore[0] = b.ignore;
    }
  }

  /**
   * Lets the listener both decide on overwriting and rename the target. The filename and flag in
   * the event are written back into filePath[0] and overwrite[0].
   */
  public void fireOverwrite(String[] filePath, boolean[] overwrite) {
    if (eventListener != null) {
      JarOverwriteEvent b = new JarOverwriteEvent(this);
      b.filename = filePath[0];
      b.overwrite = overwrite[0];
      try {
        eventListener.overwrite(b);
      } catch (Throwable t) {

        ZipRuntimeException ze = new ZipRuntimeException(t, -1, "External application error: " + t.getMessage());
        JarErrorEvent er = new JarErrorEvent(this);
        er.errorCode = ze.errorCode;
        er.description = ze.getMessage();
        eventListener.error(er);

        engine.reportError(ze);
      }
      filePath[0] = b.filename;
      overwrite[0] = b.overwrite;
    }
  }

  public void fireProgress(byte[] data, String filename, long bytesProcessed, int percentProcessed) {
    if (eventListener != null) {
      JarProgressEvent b = new JarProgressEvent(this);
      // The data array is handed to the listener as is, so it sees the same buffer the engine
      // passed in.
      b.data = data;
      b.filename = filename;
      b.bytesProcessed = bytesProcessed;
      b.percentProcessed = percentProcessed;
      try {
        eventListener.progress(b);
      } catch (Throwable t) {

        ZipRuntimeException ze = new ZipRuntimeException(t, -1, "External application error: " + t.getMessage());
        JarErrorEvent er = new JarErrorEvent(this);
        er.errorCode = ze.errorCode;
        er.description = ze.getMessage();
        eventListener.error(er);

        engine.reportError(ze);
      }
    }
  }

  /**
   * Holds at most one listener; it is not serialized.
   */
  private transient JarEventListener eventListener = null;

  /**
   * Replaces any earlier listener and never actually throws TooManyListenersException.
   */
  public synchronized void addJarEventListener(JarEventListener listener) throws TooManyListenersException {
    eventListener = listener;
  }

  /**
   * Clears the listener whatever argument is given.
   */
  public synchronized void removeJarEventListener(JarEventListener listener) {
    eventListener = null;
  }

  /**
   * Converts a missing class into NoClassDefFoundError, an unchecked error that callers do not
   * declare.
   */
  public static Class lookupClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static Class jarClass;

}
