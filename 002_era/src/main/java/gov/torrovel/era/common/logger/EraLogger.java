package gov.torrovel.era.common.logger;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

/**
 * The ERA services' logger, which writes through the packager's log.
 */
public class EraLogger {

	/**
	 * Logs a performance step; the phase (2 start, 3 end) is part of the message only.
	 */
	public static void perform(String message, int phase) {
		// Always logged at debug level, whatever the phase.
		PackagerLogger.debug(message);
	}

	public static void debug(String message) {
		PackagerLogger.debug(message);
	}

	public static void debug(String message, Throwable throwable) {
		PackagerLogger.debug(message, throwable);
	}

	public static void error(String message, Throwable throwable) {
		PackagerLogger.error(message, throwable);
	}
}
