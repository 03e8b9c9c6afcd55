/*
 * Root of the component hierarchy. The constructor requires a non-null sync object and picks a
 * charset mode from the default locale through a CharsetSettings instance. setError parks at most
 * one error, and throwPendingErrors rethrows each stored error once and then clears it. configure
 * treats a valueless entry as a read that returns the current value as a string, and an entry with
 * a value as a write that returns "". Unknown names throw.
 */
package BradeLia;

import java.io.File;
import java.util.Locale;

/**
 * @exclude
 *
 * Root of the component class hierarchy. Holds the shared public static
 * final constants, the synchronization object, pending errors, the
 * character set settings and the basic configuration settings.
 */
public class ComponentRoot {
	public static final int ERROR_READ = 303;
	public static final int ERROR_WRITE = 304;
	public static final int ERROR_OPEN = 305;
	public static final int ERROR_CLOSE = 306;
	public static final int NO_ERROR = 0;
	public static final int ERROR_GENERIC = 699;
	public static final int ERROR_INTERNAL = 700;
	public static final int ERROR_TIMEOUT = 201;
	public static final int ERROR_NULL_ARGUMENT = 202;
	public static final int ERROR_ABORTED = 285;
	public static final int ERROR_INTERRUPTED = 301;
	public static final int ERROR_BUSY = 702;
	public static final int NONE = -1;
	public boolean initializing = false;

	// static constants exposed by this component
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final char[] EMPTY_CHARS = new char[0];
	public static final String EMPTY_STRING = "";
	public static final int CR_CHAR = 13;
	public static final int LF_CHAR = 10;
	public static final String CR = "\r";
	public static final String LF = "\n";
	public static final String CRLF = "\r\n";
	public static final String COLON = ":";
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	public static final int CHARSET_MODE_DEFAULT = 0;
	public static final int CHARSET_MODE_JAPANESE = 1;
	public static final int CHARSET_MODE_TWO = 2;
	public static final int CHARSET_MODE_THREE = 3;
	public static final String EMPTY_TEXT = "";
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_ZERO = 0;
	public static final byte[] CR_BYTE = new byte[1];
	public static final byte[] LF_BYTE = new byte[1];
	public static final byte[] CRLF_BYTES = new byte[2];
	public static final byte[] CRLF_BYTES_DOUBLE = new byte[4];
	public static final String LINE_SEPARATOR =
		System.getProperty("line.separator", CRLF);
	public static final byte[] LINE_SEPARATOR_BYTES =
	    ByteUtil.encodeDefault(LINE_SEPARATOR);
	public static final String FILE_SEPARATOR = File.separator;

	static {
	    // This block runs after the array initializers above, so the arrays start zero-filled and
	    // are then set to CR (13) and LF (10). CRLF_BYTES_DOUBLE holds two CR LF pairs.
	    CR_BYTE[0] = CR_CHAR;
	    LF_BYTE[0] = LF_CHAR;
		CRLF_BYTES[0] = CR_CHAR;
		CRLF_BYTES[1] = LF_CHAR;
		CRLF_BYTES_DOUBLE[0] = CR_CHAR;
		CRLF_BYTES_DOUBLE[1] = LF_CHAR;
		CRLF_BYTES_DOUBLE[2] = CR_CHAR;
		CRLF_BYTES_DOUBLE[3] = LF_CHAR;
	}

	/**
	 * Passing false skips the locale check here; the constructor sets the mode itself through
	 * detectCharsetMode.
	 */
	public CharsetSettings charsetConfig = new CharsetSettings(false);
	public ZipRuntimeException primaryError = null;
	public ZipRuntimeException secondaryError = null;
	public boolean finalized = false;

	public Object syncObject = null;

	public ComponentRoot(Object syncObj) {
		setSyncObject(syncObj);
		// Field initializers run before this body, so charsetConfig already exists when the mode
		// is set.
		setCharsetMode(detectCharsetMode());
	}

	public void setSyncObject(Object syncObject) {
		if (syncObject == null) {
			throw new ZipRuntimeException(ERROR_NULL_ARGUMENT,
				"Synchronization object cannot be null.");
		}
		this.syncObject = syncObject;
	}

	/**
	 * Detects the character set mode from the default locale.
	 *
	 * @return an integer representing detected character set mode:
	 *      currently either 0 for no preference or 1 for Japanese
	 */
	public int detectCharsetMode() {
		Locale locale = Locale.getDefault();
		// Locale.equals compares country and variant too, so a Japanese locale with another
		// country falls through to the default mode.
		if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			return CHARSET_MODE_JAPANESE;
		}

		return CHARSET_MODE_DEFAULT;
	}

	public void finalize() throws Throwable {
		releaseResources();
		super.finalize();
	}

	public void releaseResources() {
		try {
			// The first call passes true and later calls pass false. The finally block marks the
			// component finalized even if onFinish throws.
			onFinish(!finalized);
		}
		finally {
			finalized = true;
		}
	}
	public void onFinish(boolean shutdown) {
		// do nothing. Overridden by subclasses.
	}

	public void setGuiAvailable(boolean available) throws ZipRuntimeException {
		// do nothing. Real implementation is in derived classes.
	}

	public void setCharsetMode(int m) {
		charsetConfig.setMode(m);
	}

	public int getCharsetMode() {
		return charsetConfig.mode;
	}

	public void setCharset(String charsetSpec) {
		charsetConfig.setCharsetSpec(charsetSpec);
	}

	public String getCharset() {
		return charsetConfig.getCharsetSpec();
	}

	public void setError(Exception ex) {
		if (ex == null) {
			primaryError = null;
		}
		else if (primaryError == null) {
			primaryError = (ex instanceof ZipRuntimeException) ?
					(ZipRuntimeException)ex : new ZipRuntimeException(ex);
		}
	}

	public void throwPendingErrors() throws ZipRuntimeException {
		if (primaryError != null) {
			// The finally block clears the field as the exception leaves, so each error is thrown
			// once. secondaryError is only reached on a call where primaryError is null.
			try {
				throw primaryError;
			}
			finally {
				primaryError = null;
			}
		}
		if (secondaryError != null) {
			try {
				throw secondaryError;
			}
			finally {
				secondaryError = null;
			}
		}
	}

	public String configure(ParamEntry entry) throws ZipRuntimeException {
		if (entry.matches("UsePlatformSecurityAPI")) {
			if (entry.valueless) {
				return usePlatformSecurityApi + "";
			}
			usePlatformSecurityApi = entry.asBoolean();
		}
		else if (entry.matches("charset") || entry.matches("encoding")) {
		    if (entry.valueless) {
            	return getCharset();
            }
            setCharset(entry.value);
		}
		else if (entry.matches("charsetmode")) {
		    if (entry.valueless) {
            	return getCharsetMode() + "";
            }
            // Out-of-range values are reset to mode 0 by CharsetSettings.setMode.
            setCharsetMode(entry.asInt());
		}
		else {
            throw new ZipRuntimeException(ERROR_NULL_ARGUMENT,
               "Unknown config property name \"" + entry.name + "\".");
		}
		// Every write branch falls through to here and returns an empty string.
		return "";
	}

	public String configureString(String s) throws ZipRuntimeException {
		return configure(new ParamEntry(s));
	}

	public void reportError(ZipRuntimeException err) {
		if (err != null) {
			// A null error is reported as NO_ERROR with the message "OK".
			onError(err.errorCode, err.getMessage());
		} else {
			onError(NO_ERROR, "OK");
		}
	}

	public void onError(int errorCode, String message) {}

	/**
	 * Static, so a write through configure on any instance changes the setting for every instance.
	 */
	public static boolean usePlatformSecurityApi = true;
}
