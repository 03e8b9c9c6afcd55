package gov.torrovel.era.PackagingTool.common.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * This class is a wrapper class for the <code>java.util.Properties</code>.
 */
public class PropertyReader {
	/**
	 * <code>Properties</code> object.
	 */
	Properties p = new Properties();

	/**
	 * Loads the given properties file.
	 * 
	 * @param filepath
	 */
	public void loadProperties(String filepath) {
		try {
			InputStream propStream = new FileInputStream(filepath);
			loadProperties(propStream);

		} catch (FileNotFoundException e) {
			// Failures are logged and swallowed, so a caller cannot tell a missing file from an
			// empty one; lookups simply return null.
			PackagerLogger.error(e.getMessage(), e);
		} catch (IOException e) {
			PackagerLogger.error(e.getMessage(), e);
		}
	}

	/**
	 * Loads the given properties file.
	 * 
	 * @param fileURL
	 */
	public void loadProperties(URL fileURL) {
		try {
			InputStream propStream = fileURL.openStream();
			loadProperties(propStream);
		} catch (MalformedURLException e) {
			PackagerLogger.error("Invalid URL", e);
		} catch (IOException e) {
			PackagerLogger.error("Error loading properties", e);
		}
	}

	/**
	 * Loads the properties from the given stream and closes it.
	 * 
	 * @param propStream
	 */
	private void loadProperties(InputStream propStream) throws IOException {
		// Loading into the same Properties adds to earlier loads, and a repeated key takes the
		// later value.
		try {
			p.load(propStream);
		} finally {
			propStream.close();
		}
	}

	/**
	 * Retrieves the property for the given key.
	 * 
	 * @param propStr
	 * @return
	 */

	public String getProperty(String propStr) {
	    // Returns null when the key is absent, never a default.
	    return p.getProperty(propStr);
	}

	/**
	 * Returns reader's <code>Properties</code> object.
	 * 
	 * @return
	 */
	public Properties getProperties() {
		// The live object is returned, so changes made by the caller affect later lookups.
		return p;
	}
}
