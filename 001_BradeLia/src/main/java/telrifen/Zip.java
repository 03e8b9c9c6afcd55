/*
 * Exposes a zip archiver as a JavaBean: the constructor builds a ZipEngine, handing it this object
 * twice, and applies default settings, while getters read engine fields and setters call engine
 * setters. Each action method runs a license activation, guarded by runtimeLicenseChecked, before
 * delegating to the engine. The fire methods build event objects for the single registered
 * listener and use one-element arrays as in/out parameters, copying the listener's changes back
 * after it returns. A listener exception becomes a ZipRuntimeException with code -1, sent to the
 * listener's error handler and to engine.reportError.
 */
package telrifen;

import BradeLia.LicenseManager;
import BradeLia.ByteUtil;
import BradeLia.ZipComponent;
import BradeLia.ZipEngine;
import BradeLia.ZipRuntimeException;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean facade over a ZipEngine engine; every setter and method wraps engine errors in
 * TelriFenException.
 */
public class Zip implements ZipComponent, Serializable {

  public String getAbout() { return AboutPropertyEditor.getAboutText(); }
  /**
   * The argument is discarded, so the About text always comes from
   * AboutPropertyEditor.getAboutText.
   */
  public void setAbout(String a) { }
  private transient String cachedValue = null;

  //*********************** Constants

  public static final int eaDefault = 0;
  /**
   * Same values as the eaXXX constants in ZIPFile.
   */
  public static final int eaAESWeak = 1;
  public static final int eaAESStrong = 2;
  public static final int eaAESMaximum = 3;

  //*********************** Fields

  private ZipEngine engine = null;
  /**
   * Only one listener is held at a time; transient, so it is not serialized with the bean.
   */
  private transient ZipEventListener eventListener = null;
  /**
   * Null until a key is set or fetched, and passed as-is to activateLicense, so activation can run
   * with null.
   */
  private String runtimeLicense = null;
  /**
   * Set only after activateLicense returns, so a failed activation is tried again on the next
   * action call.
   */
  private boolean runtimeLicenseChecked = false;


  //*********************** Constructors

  public Zip() {
    // A ZipRuntimeException from any default setter is swallowed, and the defaults after the
    // failing one are not applied.
    try {
      engine = new ZipEngine(this, this);
      // Raised before the defaults are applied and lowered after the try, so it is cleared even
      // when a default setter throws.
      engine.initializing = true;
      engine.setGuiAvailable(Beans.isGuiAvailable());

      engine.setArchivePath("");
      // Defaults are compression level 4, encryption eaDefault (0), overwrite and recurse on, and
      // every path, mask, password and comment empty.
      engine.setCompressionLevel(4);
      engine.setEncryptionAlgorithm(0);
      engine.setExcludedFiles("");
      engine.setRootPath("");
      engine.setOverwrite(true);
      engine.setPassword("");
      engine.setRecurse(true);
      engine.setZipComment("");
    } catch (ZipRuntimeException z) {
    }
    engine.initializing = false;
  }

  //*********************** Property Accessors


  public String getArchiveFile() {
    // Getters read the engine's fields directly rather than through engine methods, returning
    // whatever the engine last stored.
    return engine.archivePath;
  }

  public void setArchiveFile(String v) throws TelriFenException {
    try {
      engine.setArchivePath(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public int getCompressionLevel() {
    return engine.compressionLevel;
  }

  public void setCompressionLevel(int v) throws TelriFenException {
    try {
      engine.setCompressionLevel(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public int getEncryptionAlgorithm() {
    return engine.encryptionAlgorithm;
  }

  public void setEncryptionAlgorithm(int v) throws TelriFenException {
    try {
      engine.setEncryptionAlgorithm(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public String getExcludedFiles() {
    return engine.excludedFiles;
  }

  public void setExcludedFiles(String v) throws TelriFenException {
    try {
      engine.setExcludedFiles(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  /**
   * The extract path is the engine's root path; setExtractToPath writes the same field through
   * setRootPath.
   */
  public String getExtractToPath() {
    return engine.rootPath;
  }

  public void setExtractToPath(String v) throws TelriFenException {
    try {
      engine.setRootPath(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public ZIPFileList getFiles() {
    // A new writable ZIPFileList is built on every call, and it wraps each read in a fresh
    // ZIPFile, so items from two calls are different wrapper objects.
    return new ZIPFileList(engine.getFiles(), false);
  }

  public boolean isOverwriteFiles() {
    return engine.isOverwrite();
  }

  public void setOverwriteFiles(boolean v) throws TelriFenException {
    try {
      engine.setOverwrite(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public String getPassword() {
    return engine.password;
  }

  public void setPassword(String v) throws TelriFenException {
    try {
      engine.setPassword(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public boolean isRecurseSubdirectories() {
    return engine.recurse;
  }

  public void setRecurseSubdirectories(boolean v) throws TelriFenException {
    try {
      engine.setRecurse(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public String getZipComment() {
    return engine.zipComment;
  }

  public void setZipComment(String v) throws TelriFenException {
    try {
      engine.setZipComment(v);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }


  public void setZipData(byte[] v) throws TelriFenException {
    try {
      // Cloning keeps later changes to the caller's array away from the engine; null is passed
      // through as null.
      byte[] tmp = v == null ? null : (byte[]) v.clone();
      engine.setZipData(tmp);
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public void setZipData(byte[] v, int off, int len) throws TelriFenException {
    try {
      // Unlike the one-argument overload, the slice starting at off with len bytes goes through
      // ByteUtil.copyRange rather than clone.
      engine.setZipData(ByteUtil.copyRange(v, off, len));
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }

  public void setZipData(String v) throws TelriFenException {
    try {
      // One char is one byte of the archive.
      engine.setZipData(ByteUtil.encodeLatin1(v));
    } catch (ZipRuntimeException z) { throw new TelriFenException(z); }
  }
  /**
   * Loaded lazily by classForName on first use and shared by all instances; every license call in
   * this class passes it.
   */
  public static Class zipClass;
  public String getRuntimeLicense() {
    // A non-empty stored key wins; otherwise a key is fetched and cached, so an empty or failed
    // result is fetched again next time.
    if (runtimeLicense != null && runtimeLicense.length() > 0) return runtimeLicense;
    try {
      // The int[1] is a scratch array whose contents are not read here.
      String key = LicenseManager.getLicenseInfo( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, new int[1] );
      runtimeLicense = key;
    } catch ( Exception e ) {
      // ignore
    }
    // Never returns null: a failed lookup or null result gives an empty string.
    return runtimeLicense == null ? "" : runtimeLicense;
  }
  /**
   * Null or empty keys leave the stored key alone; "-" is first stored and then cleared to null by
   * the second test, so the next getRuntimeLicense call fetches from LicenseManager.
   */
  public void setRuntimeLicense(String key) { if (key != null && key.length() > 0) runtimeLicense = key; if ("-".equals(key)) runtimeLicense=null; }


  //*********************** Methods

  public void abort() throws TelriFenException {
    try {
      // Every action method repeats this guard: activation runs until one call returns without
      // throwing, then the flag skips it for the life of this object.
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      // Delegates straight to the engine; the license guard is the only extra work.
      engine.abort();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void appendFiles() throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.appendFiles();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void compress() throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.compress();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public String config(String s) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      // The engine's answer for the configuration string is returned unchanged.
      return engine.configureString(s);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void delete(String entry) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      // The entry name is passed through unchecked; null or unknown names are left to the engine.
      engine.delete(entry);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void extract(String entry) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.extract(entry);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void extractAll() throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.extractAll();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void includeFiles(String fileMask) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.includeFiles(fileMask);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void reset() throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.reset();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void scan() throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.scan();
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  /**
   * Unlike the property setters, setting the archive streams is treated as an action and goes
   * through the license guard.
   */
  public void setArchiveInputStream(InputStream in) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.setInputStream(in);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void setArchiveOutputStream(OutputStream out) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.setOutputStream(out);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  public void update(String entry) throws TelriFenException {
    try {
      if (!this.runtimeLicenseChecked) {
        LicenseManager.activateLicense( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, runtimeLicense );
        runtimeLicenseChecked = true;
      }
      engine.update(entry);
    } catch (ZipRuntimeException z) {
      throw new TelriFenException(z); }
  }

  //*********************** Events

  private void writeObject(java.io.ObjectOutputStream oos) throws IOException { }
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { }

  /**
   * skip[0] is copied into the event, the listener may change it, and the event's value is written
   * back; with no listener, skip is left as it was.
   */
  public void fireBeginFile(int index, boolean[] skip) {
    if (eventListener != null) {
      ZipBeginFileEvent e = new ZipBeginFileEvent(this);
      e.index = index;
      e.skip = skip[0];
      try {
        eventListener.beginFile(e);
      } catch (Throwable ee) {
          // A listener failure is wrapped with error code -1 and a prefixed message, then sent to
          // the listener's error handler and to engine.reportError; the event is not retried.
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          ZipErrorEvent er = new ZipErrorEvent(this);
          er.errorCode = z.errorCode;
          er.description = z.getMessage();
          eventListener.error(er);
          engine.reportError(z);
      }
        // Runs after the catch too, so a listener that set skip before throwing still has its
        // value copied back.
        skip[0] = e.skip;
    }
  }

  /**
   * Same failure handling as fireBeginFile; nothing is copied back because the end event carries
   * no result.
   */
  public void fireEndFile(int index) {
    if (eventListener != null) {
      ZipEndFileEvent e = new ZipEndFileEvent(this);
      e.index = index;
      try {
        eventListener.endFile(e);
      } catch (Throwable ee) {
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          ZipErrorEvent er = new ZipErrorEvent(this);
          er.errorCode = z.errorCode;
          er.description = z.getMessage();
          eventListener.error(er);
          engine.reportError(z);
      }
    }
  }

  /**
   * ignore[0] is the in/out value here; the caller reads the listener's decision from it after the
   * call.
   */
  public void fireError(String description, int errorCode, int index, String filename, boolean[] ignore) {
    if (eventListener != null) {
      ZipErrorEvent e = new ZipErrorEvent(this);
      e.description = description;
      e.errorCode = errorCode;
      e.index = index;
      e.filename = filename;
      e.ignore = ignore[0];
      try {
        eventListener.error(e);
      } catch (Throwable ee) {
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          // The failing handler is error itself, so the failure goes only to engine.reportError
          // instead of back to the listener.
          engine.reportError(z);
      }
        ignore[0] = e.ignore;
    }
  }

  /**
   * Both filename[0] and overwrite[0] are in/out: the listener may rename the target as well as
   * decide whether to overwrite it.
   */
  public void fireOverwrite(String[] filename, boolean[] overwrite) {
    if (eventListener != null) {
      ZipOverwriteEvent e = new ZipOverwriteEvent(this);
      e.filename = filename[0];
      e.overwrite = overwrite[0];
      try {
        eventListener.overwrite(e);
      } catch (Throwable ee) {
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          ZipErrorEvent er = new ZipErrorEvent(this);
          er.errorCode = z.errorCode;
          er.description = z.getMessage();
          eventListener.error(er);
          engine.reportError(z);
      }
        // Example: a listener that sets e.filename to "b.txt" and e.overwrite to false leaves
        // filename[0] equal to "b.txt" and overwrite[0] false for the caller.
        filename[0] = e.filename;
        overwrite[0] = e.overwrite;
    }
  }

  /**
   * password[0] carries the current password in and the listener's answer out; if the listener
   * leaves it alone the value is unchanged.
   */
  public void firePassword(int index, String[] password) {
    if (eventListener != null) {
      ZipPasswordEvent e = new ZipPasswordEvent(this);
      e.index = index;
      e.password = password[0];
      try {
        eventListener.password(e);
      } catch (Throwable ee) {
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          ZipErrorEvent er = new ZipErrorEvent(this);
          er.errorCode = z.errorCode;
          er.description = z.getMessage();
          eventListener.error(er);
          engine.reportError(z);
      }
        password[0] = e.password;
    }
  }

  /**
   * Progress is one-way: data, name, byte count and percent go to the listener and nothing is read
   * back.
   */
  public void fireProgress(byte[] data, String filename, long bytesProcessed, int percentProcessed) {
    if (eventListener != null) {
      ZipProgressEvent e = new ZipProgressEvent(this);
      e.data = data;
      e.filename = filename;
      e.bytesProcessed = bytesProcessed;
      e.percentProcessed = percentProcessed;
      try {
        eventListener.progress(e);
      } catch (Throwable ee) {
          ZipRuntimeException z = new ZipRuntimeException(ee, -1, "External application error: " + ee.getMessage());
          ZipErrorEvent er = new ZipErrorEvent(this);
          er.errorCode = z.errorCode;
          er.description = z.getMessage();
          eventListener.error(er);
          engine.reportError(z);
      }
    }
  }


  //*********************** Event Registration

  public synchronized void addZipEventListener(ZipEventListener listener) throws TooManyListenersException {
    // Holds one listener, so a second add replaces the first rather than throwing
    // TooManyListenersException.
    this.eventListener = listener;
  }

  public synchronized void removeZipEventListener(ZipEventListener listener) {
    // The listener is cleared whatever argument is passed, so no events fire until a new one is
    // added.
    this.eventListener = null;
  }
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lazy Class lookups
   * can sit inside expressions without a try block.
   */
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
