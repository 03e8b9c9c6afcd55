/*
 * Shared keys and fixed values. The uppercase strings name entries read through LoadToolConfig,
 * the two sizes fix the window and panel dimensions, and the element names label the media
 * metadata handed to MediaShipment.
 */
package gov.torrovel.era.LoadTool;

/**
 * Constants used by the application
 * 
 *
 */

public interface LoadToolConstants {
	public static final String APP_TITLE = "APP_TITLE";
	public static final String FILES_DIR = "FILES_DIR";
	public static final String CONTAINER_DIR  = "CONTAINER_DIR";
	public static final String MEDIA_TYPES  = "MEDIA_TYPES";
	public static final String CONTAINER_SIZE_MB = "CONTAINER_SIZE_MB";
	public static final String FTP_SERVER = "FTP_SERVER";
	public static final String FTP_PORT = "FTP_PORT";
	public static final String FTP_DEFAULT_PATH = "FTP_DEFAULT_PATH";
	public static final String USE_RTPCR_SEARCH_PATH = "USE_RTPCR_SEARCH_PATH";
	public static final String PKG_TOOL_SERVLET_URL = "PKG_TOOL_SERVLET_URL";
	public static final String IWS_BASE_PATH = "IWS_BASE_PATH";
	public static final String DELETE_CONTAINER_DIR = "DELETE_CONTAINER_DIR";
	public static final String DELETE_FILE_DIR = "DELETE_FILE_DIR";
	public static final String DATE_FORMAT = "DATE_FORMAT";
	
	/**
	 * Marker shown before the labels of required fields and quoted in the missing-fields warning.
	 */
	public static final String REQUIRED_SYMBOL = "*";
	  
	/**
	 * Used as both the minimum and the preferred size of the frame's content and of LoadToolPanel.
	 */
	public static final int APP_WIDTH = 450;
	public static final int APP_HEIGHT = 250;
	public static final String MEDIA_METADATA_XML_ELEMENT = "MediaMetadata";
	public static final String MEDIA_RECEIVED_DATE_XML_ELEMENT = "MediaReceivedDate";
	public static final String MEDIA_TYPE_XML_ELEMENT = "MediaType";
	public static final String MEDIA_ID_XML_ELEMENT = "MediaID";

}
