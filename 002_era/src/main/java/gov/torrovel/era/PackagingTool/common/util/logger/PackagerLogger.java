package gov.torrovel.era.PackagingTool.common.util.logger;

import gov.torrovel.era.PackagingTool.common.util.CommonConstants;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * 
 * This is a utility class which performs the logging.
 */
public class PackagerLogger {
	
	/**
	 * Created lazily on first use so that useLog4JPropertiesFile can still take effect before any
	 * message is logged.
	 */
	private static Logger logger = null;

	/**
	 * Whether the logger is configured only from the Log4J properties file
	 */
	private static boolean useLog4JPropertiesFile = false;

	/**
	 * Default layout pattern if Log4J property file not used
	 */
	private static String layoutPattern = "Date - %d{DATE}%nPriority - %p%nLocation - %l%nMessage - %m%n%n";

	/**
	 * Default log file path where logs will be saved if Log4J property file not
	 * used
	 */
	private static String logFilePath = 
	        CommonConstants.PACKAGING_TOOL_HOME
	    +   CommonConstants.FILE_SEPERATOR 
	    +   "log"
	    +   CommonConstants.FILE_SEPERATOR
	    +   "logfile.log";

	private PackagerLogger() {
	}

	/**
	 * Specifies whether to use log4j.properties file.  If set to 'true' then the log4j.properties
	 * will be checked for the specific logger parameters vs. just setting it up programmatically.
	 * @param usePropFileOnly Specifies to only use the Log4J properties file for log parameters
	 */
	public static void useLog4JPropertiesFile(boolean usePropFileOnly) {
	    // Only has an effect before the first log call; once the logger exists, its appender setup
	    // is fixed.
	    useLog4JPropertiesFile = usePropFileOnly;
	}

	/**
	 * Creates and returns the logger which is used to log messages.
	 * @return
	 */
	private static Logger getLogger() {
		if (logger == null) {
			// log4j hands back the same named logger each time, so adding an appender a second
			// time would duplicate output.
			logger = Logger.getLogger(PackagerLogger.class.getName());
			
			// Add a file appender programmatically unless only the properties file is used
			if (useLog4JPropertiesFile == false) {
        		try {
        			PatternLayout layout = new PatternLayout(layoutPattern);
        			// Printed once, on first logger use, so the log location can be found from the
        			// console.
        			System.out.println("Log file location: " + logFilePath);
                    // Append mode keeps earlier sessions' entries in the same file.
                    logger.addAppender(new FileAppender(layout, logFilePath, true));
                }
        		catch (Exception e) {
        			// Logged through the logger, which writes only to appenders already configured
        			// in log4j; the file appender is not retried later.
        			logger.error("Unable to log to file output will be in console");
                }
			}
		}
		
		return logger;
	}

	/**
	 * 
	 * Below methods are used to log the messages depending
	 * on the different type of issues.
	 * 
	 */
	public static void error(Object object) {
		getLogger().error(object);
	}

	public static void error(Object object, Throwable throwable) {
		getLogger().error(object, throwable);
	}

	public static void debug(Object object) {
		getLogger().debug(object);
	}

	public static void debug(Object object, Throwable throwable) {
		getLogger().debug(object, throwable);
	}

	public static void info(Object object) {
		getLogger().info(object);
	}

	public static void info(Object object, Throwable throwable) {
		getLogger().info(object, throwable);
	}

	public static void warn(Object object) {
		getLogger().warn(object);
	}

	public static void warn(Object object, Throwable throwable) {
		getLogger().warn(object, throwable);
	}
}
