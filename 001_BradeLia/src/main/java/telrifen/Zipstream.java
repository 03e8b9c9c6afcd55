package telrifen;

import BradeLia.ZipstreamEventSink;
import BradeLia.ZipstreamEngine;
import BradeLia.LicenseManager;
import BradeLia.ZipRuntimeException;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Bean wrapper that forwards every property and operation to a ZipstreamEngine and turns its
 * runtime errors into TelriFenException.
 */
public class Zipstream extends Object  implements ZipstreamEventSink,java.io.Serializable {


  /**
   * About string
   */
  private transient String about = null;

  /**
   * The value always comes from AboutPropertyEditor; the about field is never read, and setAbout
   * ignores its argument.
   */
  public String getAbout() { return (String) AboutPropertyEditor.getAboutText(); }
  public void setAbout(String value) { }

  /**
   * The stream format to use (deflate, gzip, zlib).
   */
  public static final int sfDeflate = 0;

  /**
   * The stream format to use (deflate, gzip, zlib).
   */
  public static final int sfZlib = 1;

  /**
   * The stream format to use (deflate, gzip, zlib).
   */
  public static final int sfGzip = 2;



  private ZipstreamEngine engine = null;

  private transient ZipstreamEventListener eventListener = null;

  private String runtimeLicense = null;
  private boolean licenseChecked = false;

  public static Class zipstreamClass;



  /**
   * Creates a new Zipstream component.
   */
  public Zipstream() {
    super();

    try {
      // The engine gets this object both as its owner and as its event sink.
      engine = new ZipstreamEngine(this, this);

      engine.initializing = true;

      engine.setGuiAvailable(Beans.isGuiAvailable());

	// Defaults: close the base stream, level 4, format 0 (sfDeflate). If the engine throws here,
	// the rest of the block is skipped and initializing is still set to false after it.
	engine.closeStreamAfterCompress = true; engine.compressionLevel = 4; engine.streamFormat = 0;
    }
    catch (ZipRuntimeException e) {
    }
    engine.initializing = false;
  }

  /**
   * Whether or not to close the underlying stream.
   */
  public boolean isCloseBaseStream() {
    return engine.closeStreamAfterCompress;
  }

  /**
   * Whether or not to close the underlying stream.
   */
  public void setCloseBaseStream(boolean value) throws TelriFenException {
    try {
      engine.closeStreamAfterCompress = value;
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }
  /**
   * The compression level to use.
   */
  public int getCompressionLevel() {
    return engine.compressionLevel;
  }

  /**
   * The compression level to use.
   */
  public void setCompressionLevel(int value) throws TelriFenException {
    try {
      engine.compressionLevel = value;
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }
  /**
   * The stream format to use (deflate, gzip, zlib).
   */
  public int getStreamFormat() {
    return engine.streamFormat;
  }

  /**
   * The stream format to use (deflate, gzip, zlib).
   */
  public void setStreamFormat(int value) throws TelriFenException {
    try {
      engine.streamFormat = value;
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }



  // BEGIN RuntimeLicense PROPERTY

  public String getRuntimeLicense(){
	  // A non-empty value is cached and returned as is; null or empty sends the lookup to the
	  // license manager again on the next call.
	  if(runtimeLicense!=null && runtimeLicense.length() > 0)
		{return runtimeLicense;}
	  try {
		  runtimeLicense = LicenseManager.getLicenseInfo(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, new int[1]);
	  } catch (Exception e) {}

	  // Never returns null; a failed lookup gives the empty string.
	  return runtimeLicense == null ? "" : runtimeLicense;
  }

  public void setRuntimeLicense(String runtimeLicense){
	// Null or empty input leaves the current value in place; "-" clears it, so the next read asks
	// the license manager again.
	if(runtimeLicense!=null && runtimeLicense.length() > 0)
		{this.runtimeLicense = runtimeLicense;}
	if("-".equals(runtimeLicense))
		{this.runtimeLicense = null;}

  }

  // END RuntimeLicense PROPERTY


  /**
   * Compresses a single block of data.
   */
  public byte[] compressData(byte[] input)
      throws TelriFenException {
    try {
	      // Activation runs once per instance with whatever runtimeLicense holds at that moment.
	      // Later changes to the license do not activate again, and if activation throws, the flag
	      // stays false and the next call retries.
	      if(!licenseChecked){
	        LicenseManager.activateLicense(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, runtimeLicense);
	        licenseChecked = true;
	      }
      return engine.compress(input);
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }

  /**
   * Passes a configuration string to the engine after the same one-time license activation as the
   * data methods.
   */
  public String config(String configurationString)
      throws TelriFenException {
    try {
	      if(!licenseChecked){
	        LicenseManager.activateLicense(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, runtimeLicense);
	        licenseChecked = true;
	      }
      return engine.configureString(configurationString);
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }

  /**
   * Decompresses a single block of data.
   */
  public byte[] decompressData(byte[] input)
      throws TelriFenException {
    try {
	      if(!licenseChecked){
	        LicenseManager.activateLicense(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, runtimeLicense);
	        licenseChecked = true;
	      }
      return engine.decompress(input);
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }

  /**
   * Returns a compression stream.
   */
  public OutputStream getCompressionStream(OutputStream outputStream)
      throws TelriFenException {
    try {
	      if(!licenseChecked){
	        LicenseManager.activateLicense(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, runtimeLicense);
	        licenseChecked = true;
	      }
      return engine.getCompressionStream(outputStream);
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }

  /**
   * Returns a decompression stream.
   */
  public InputStream getDecompressionStream(InputStream inputStream)
      throws TelriFenException {
    try {
	      if(!licenseChecked){
	        LicenseManager.activateLicense(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, runtimeLicense);
	        licenseChecked = true;
	      }
      return engine.getDecompressionStream(inputStream);
    }
    catch (ZipRuntimeException e) {
      throw new TelriFenException(e);
    }
  }

  /**
   * Serialization hook; writes nothing, and readObject reads nothing.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
  }

  private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
  }

  /**
   * Holds at most one listener: a new one replaces the last, and nothing throws
   * TooManyListenersException.
   */
  public synchronized void addZipstreamEventListener(ZipstreamEventListener l)
      throws java.util.TooManyListenersException {
    eventListener = l;
  }

  /**
   * Clears the listener whatever argument is passed, even one that was never added.
   */
  public synchronized void removeZipstreamEventListener(ZipstreamEventListener l) {
    eventListener = null;
  }


    public static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
