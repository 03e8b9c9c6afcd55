package gov.torrovel.era.common.utility;

import gov.torrovel.era.PackagingTool.common.util.PropertyReader;

import java.net.URL;

/**
 * The ERA settings, read once from era.properties on the classpath. A missing file or key
 * gives null.
 */
public class ERAPropertiesHandler {
	private static ERAPropertiesHandler instance;
	private PropertyReader reader = new PropertyReader();

	private ERAPropertiesHandler() {
		// Looked up through this class's loader from the classpath root. With no file, the reader
		// stays empty.
		URL url = ERAPropertiesHandler.class.getClassLoader().getResource("era.properties");
		if (url != null) {
			reader.loadProperties(url);
		}
	}

	/**
	 * Synchronized so the file is read once even with several threads.
	 */
	public static synchronized ERAPropertiesHandler getInstance() {
		if (instance == null) {
			instance = new ERAPropertiesHandler();
		}
		return instance;
	}

	public String getValue(String key) {
		return reader.getProperty(key);
	}
}
