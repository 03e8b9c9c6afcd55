package gov.torrovel.era.LoadTool;

/**
 * The OO representation of a model event
 * 
 * All model event are represented by this class
 *
 */

public class LTEvent  {
	/**
	 * Event codes dispatched by getEvent(); listeners switch on these values, so they must stay
	 * distinct.
	 */
	public static final int MEDIA_PROCESS_START = 0;
	public static final int MEDIA_PROCESS_STOP = 1;
	public static final int USER_INVOKE_PAUSE = 2;
	public static final int MEDIA_PROCESS_SUCCESS= 3;
	public static final int NO_FILES_TO_PROCESS = 4;
	public static final int MEDIA_PROCESS_ERROR = 5;
	
	/**
	 * Stays -1 only if never set; both constructors always assign it.
	 */
	private int event = -1;
	/**
	 * Null unless the two-argument constructor is used; listeners must handle a null message.
	 */
	private String message = null;
		
	public LTEvent(int event) {
		this.event = event;
	}
	
    public LTEvent(int event, String message){
    	this.event = event;
    	this.message = message;
    }

	public int getEvent() {
		return event;
	}
	
	public String getMessage() {
		return this.message;
	}	
}
