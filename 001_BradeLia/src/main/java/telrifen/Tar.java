package telrifen;

import BradeLia.LicenseManager;
import BradeLia.TarArchiver;
import BradeLia.TarEventSink;
import BradeLia.ZipRuntimeException;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/** The Tar control is used for managing TAR and GZIP archive files. 
 * It provides a simple API to perform compression (tar and/or gzip) 
 * or decompression.
 */
public class Tar implements TarEventSink, Serializable
{
	/**
	 * Transient fields are not serialized, so the listener and pending text are lost when the
	 * object is restored.
	 */
	private transient String pendingText = null;

	/** The wrapped TAR engine. */
	private TarArchiver engine = null;
	private transient TarEventListener eventListener = null;
	private String runtimeLicense = null;
	/**
	 * This flag is set after the first successful activation, so each instance activates its
	 * license only once.
	 */
	private boolean licenseChecked = false;
  public String getAbout() {
    return AboutPropertyEditor.getAboutText();
  }
  public void setAbout(String about) { }  

	/** Default constructor. */
	public Tar()
	{
	  try
	  {
      engine = new TarArchiver(this, this);
      engine.initializing = true;
      engine.setGuiAvailable(Beans.isGuiAvailable());
      engine.setArchivePath("");
      engine.setExcludedFiles("");
      engine.setRootPath("");
      engine.setOverwrite(true);
      engine.setRecurse(true);
      engine.setGzipped(false);

    }
    catch (ZipRuntimeException e)
    {
    }
    engine.initializing = false;

	  
	}

  /** This property specifies the name of the compression archive file (tar, tar.gz, tgz).
    */
	public String getArchiveFile() {
		return engine.archivePath;
	}
	
	public void setArchiveFile(String arg) throws TelriFenException {
	  try {
		  engine.setArchivePath(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}

  /** This property allows you to exclude certain files from being compressed or decompressed.
    */
	public String getExcludedFiles() {
		return engine.excludedFiles;
	}
	
	public void setExcludedFiles(String arg) throws TelriFenException {
	  try {
		  engine.setExcludedFiles(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}

  /** The path to where the files will be decompressed.
    */
	public String getExtractToPath() {
		return engine.rootPath;
	}
	
	public void setExtractToPath(String arg) throws TelriFenException {
	  try {
		  engine.setRootPath(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}

  /** Collection of TAR archive files.
    */
	public TARFileList getFiles() {
		// Each call wraps the live engine list anew; changes made through it affect the engine
		// directly.
		return new TARFileList(engine.getFiles(), false);
	}

  /**
   * Indicates whether files in the archive file should automatically be overwritten when extracting.
   */
  public boolean isOverwriteFiles() {
		return engine.isOverwrite();
	}
	
	public void setOverwriteFiles(boolean arg) throws TelriFenException {
	  try {
		  engine.setOverwrite(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}

  /** Determines if subdirectory contents will be included.
    */
  public boolean isRecurseSubdirectories() {
		return engine.recurse;
	}
	
	public void setRecurseSubdirectories(boolean arg) throws TelriFenException {
	  try {
		  engine.setRecurse(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}

  /** Determines if files will be gzipped.
    */
	public boolean isUseGzipCompression() {
		return engine.gzipped;
	}
	
	public void setUseGzipCompression(boolean arg) throws TelriFenException {
	  try {
		  engine.setGzipped(arg);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}
  public String getRuntimeLicense() {
    // An explicitly set key takes priority; otherwise the key is looked up and cached on the first
    // call.
    if ((runtimeLicense != null) && (runtimeLicense.length() > 0))
      return runtimeLicense;
    try {
      runtimeLicense = LicenseManager.getLicenseInfo(34, tarClass == null
	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, new int[1]);
    }
    catch (Exception ex) { }
    // This never returns null; a failed lookup gives an empty string.
    return runtimeLicense == null ? "" : runtimeLicense;
  }

  public void setRuntimeLicense(String key) {
    // Null or empty keys are ignored, so a stored key stays in place.
    if ((key != null) && (key.length() > 0))
      this.runtimeLicense = key;
    // The special key "-" clears the stored key, and the next getter call looks it up again.
    if ("-".equals(key)) {
      this.runtimeLicense = null;
    }
  }
	/**
	 * Abort all operations.
	 */
	public void abort() throws TelriFenException { 
	  try
	  {
	    // Every public operation activates the license before it touches the engine; the same
	    // block repeats in each method.
	    if (!licenseChecked) {
	      LicenseManager.activateLicense(34, tarClass == null
		  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
	      licenseChecked = true;
	      }
  	engine.abort();
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Appends a file to the current archive.
    *
    * @param fileName Name of the file to append.
    * @param entryName Name of the entry in the archive.
    * @exception TelriFenException
    */
	public void append(String fileName, String entryName) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.appendFile(fileName,entryName);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Compresses the files in the Files property.
    *
    * @exception TelriFenException
    */
	public void compress() throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.compress();
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Sets or retrieves a configuration setting.
    *
    * @param command Command to configure.
    * @exception TelriFenException
    * @return The value of the setting.
    */
	public String config(String command) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  return engine.configureString(command);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Deletes a compressed file from the specified archive file.
    *
    * @param fileName File to delete.
    * @exception TelriFenException
    */
	public void delete(String fileName) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.delete(fileName);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Decompresses the specified file from the archive.
    *
    * @param fileName File to extract.
    * @exception TelriFenException
    */
	public void extract(String fileName) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.extract(fileName);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Decompresses all files in the archive.
    *
    * @exception TelriFenException
    */
	public void extractAll() throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.extractAll();
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Includes the specified files in the archive.
    *
    * @exception TelriFenException
    */
	public void includeFiles(String fileMask) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.includeFiles(fileMask);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Resets the component.
    *
    * @exception TelriFenException
    */
	public void reset() throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.reset();
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Scans the files in the archive.
    * To list the files, access the Files property.
    *
    * @exception TelriFenException
    */
	public void scan() throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.scan();
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** This method sets the archive file's data in the form of an InputStream.
    */
	public void setArchiveInputStream(InputStream inputStream) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.setInputStream(inputStream);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** This method sets the archive file's data in the form of an OutputStream.
    */
	public void setArchiveOutputStream(OutputStream outputStream) throws TelriFenException {
	  try {
      if (!licenseChecked) {
        LicenseManager.activateLicense(34, tarClass == null
      	  ? (tarClass = classForName("telrifen.Tar")) : tarClass, runtimeLicense);
      	licenseChecked = true;
      }
		  engine.setOutputStream(outputStream);
	  }
	  catch (ZipRuntimeException ex) {
	    throw new TelriFenException(ex);
	  }
	}


  /** Serialization hook; writes nothing to the stream.
   */
	private void writeObject(ObjectOutputStream stream) throws IOException
  {
  }

	/** Serialization hook; reads nothing from the stream.
   */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
  }

	/**
	 * Single-element arrays act as in/out parameters: the handler's skip choice is written back to
	 * skip[0] for the engine.
	 */
	public void fireBeginFile(int index, boolean skip[]) {
	  if (eventListener != null) {
      TarBeginFileEvent event = new TarBeginFileEvent(this);
      event.index = index;
      event.skip = skip[0];
      try {
		    eventListener.beginFile(event);
	    }
      catch (Throwable t) {

	      // A handler exception is reported through the error event and the engine instead of
	      // escaping into the engine.
	      ZipRuntimeException ex = new ZipRuntimeException(t, -1, "External application error: ".concat(String.valueOf(t.getMessage()))); 
        TarErrorEvent error = new TarErrorEvent(this);
        error.errorCode = ex.errorCode;
        error.description = ex.getMessage();
        eventListener.error(error);
	      engine.reportError(ex);
      }
		  // Skip is copied back even when the handler threw, so a value set before the throw still
		  // counts.
		  skip[0] = event.skip;
    }
	}

	public void fireEndFile(int index) {
	  if (eventListener != null) {
	    TarEndFileEvent event = new TarEndFileEvent(this);
      event.index = index;
	    try {
		    eventListener.endFile(event);
	    }
      catch (Throwable t) {

	      ZipRuntimeException ex = new ZipRuntimeException(t, -1, "External application error: ".concat(String.valueOf(t.getMessage()))); 
        TarErrorEvent error = new TarErrorEvent(this);
        error.errorCode = ex.errorCode;
        error.description = ex.getMessage();
        eventListener.error(error);
	      engine.reportError(ex);
      }
    }
	}

	public void fireError(String description, int errorCode, int index, String filename, boolean ignore[]) {
	  if (eventListener != null) {
	    TarErrorEvent event = new TarErrorEvent(this);
      event.description = description;
      event.errorCode = errorCode;
      event.index = index;
      event.filename = filename;
      event.ignore = ignore[0];
	    try {
		    eventListener.error(event);
	    }
      catch (Throwable t) {

	      // No nested error event is raised here, which prevents recursion when the error handler
	      // itself throws.
	      ZipRuntimeException ex = new ZipRuntimeException(t, -1, "External application error: ".concat(String.valueOf(t.getMessage()))); 
	      engine.reportError(ex);
      }
		  ignore[0] = event.ignore;
    }
	}

	public void fireOverwrite(String filename[], boolean overwrite[]) {
	  if (eventListener != null) {
      TarOverwriteEvent event = new TarOverwriteEvent(this);
      event.filename = filename[0];
      event.overwrite = overwrite[0];
      try {
		    eventListener.overwrite(event);
	    }
      catch (Throwable t) {

	      ZipRuntimeException ex = new ZipRuntimeException(t, -1, "External application error: ".concat(String.valueOf(t.getMessage()))); 
        TarErrorEvent error = new TarErrorEvent(this);
        error.errorCode = ex.errorCode;
        error.description = ex.getMessage();
        eventListener.error(error);
	      engine.reportError(ex);
      }
		  // The handler can rename the target or change the overwrite choice, and both are passed
		  // back to the caller.
		  filename[0] = event.filename;
		  overwrite[0] = event.overwrite;
    }
	}

	public void fireProgress(byte data[], String filename, long bytesProcessed, int percentProcessed) {
	  if (eventListener != null) {
      TarProgressEvent event = new TarProgressEvent(this);
      // The data array is passed to the handler as is, not copied.
      event.data = data;
      event.filename = filename;
      event.bytesProcessed = bytesProcessed;
      event.percentProcessed = percentProcessed;
      try {
		    eventListener.progress(event);
	    }
      catch (Throwable t) {

	      ZipRuntimeException ex = new ZipRuntimeException(t, -1, "External application error: ".concat(String.valueOf(t.getMessage()))); 
        TarErrorEvent error = new TarErrorEvent(this);
        error.errorCode = ex.errorCode;
        error.description = ex.getMessage();
        eventListener.error(error);
	      engine.reportError(ex);
      }
    }
	}

	/**
	 * Only one listener is supported; adding a listener replaces the previous one without
	 * throwing.
	 */
	public synchronized void addTarEventListener(TarEventListener listener) throws TooManyListenersException {
	  eventListener = listener;
	}

	public synchronized void removeTarEventListener(TarEventListener listener) {
    // Any argument clears the current listener, even if it is not the one that was registered.
    eventListener = null; 
	}


  /**
   * Wraps the basic Class.forName function with an exception wrapper.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static Class tarClass;
}
