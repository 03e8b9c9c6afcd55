package gov.torrovel.era.common.exception;

/**
 * The checked exception of the ERA services, with an optional error code.
 */
public class EraException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero when a constructor without a code is used.
	 */
	private int errorCode;

	public EraException() {
		super();
	}

	public EraException(int errorCode, Throwable cause) {
		// Exception(Throwable) takes the cause's toString as the message.
		super(cause);
		this.errorCode = errorCode;
	}

	public EraException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public EraException(String message, Throwable cause) {
		super(message, cause);
	}

	public EraException(String message) {
		super(message);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
