/*
 * Holds shared constants for the packaging tool: a home folder under the user's home directory,
 * the servlet path, request operation names, and numeric error codes each paired with a message.
 */
package gov.torrovel.era.PackagingTool.common.util;

/**
 * This class is used for storing Packager Constants.
 * 
 */
public class CommonConstants {

    public static final String FILE_SEPERATOR = System.getProperty("file.separator");
    /**
     * Must stay below FILE_SEPERATOR, because static fields initialize in textual order and the
     * separator would otherwise still be null here; with home /home/u this gives
     * /home/u/ERA/PackagingTool.
     */
    public static final String PACKAGING_TOOL_HOME =
        System.getProperty("user.home") + FILE_SEPERATOR + "ERA" + FILE_SEPERATOR + "PackagingTool";
        
    private static final String CONTEXT_ROOT = "/ERAPackager";

    /**
     * Resolves to "/ERAPackager/PackagerServlet".
     */
    public static final String PACKAGER_SERVLET_MAPPING = CONTEXT_ROOT + "/PackagerServlet";

    // Servlet request/parameter constants
    public static final String OPERATION = "operation";
    public static final String SEARCH_RTPCR = "searchRTPCR";
    public static final String RTPCR_DIR_UPLOAD = "upload";
    public static final String GET_AGENCY_LIST = "getAgencyList";
    public static final String GET_ALL_AGENCIES = "getAllAgencies";

    /**
     * Error Codes/Messages
     */
    public static final int SEARCH_TIMEOUT_ERROR = 601;
    /**
     * The embedded newline splits the text over two lines wherever it is shown.
     */
    public static final String SEARCH_TIMEOUT_MESSAGE =
        "The search has exceeded the time limit.\nPlease refine your search criteria.";

    public static final int RETRIEVE_CRITERIA_ERROR = 602;
    public static final String RETRIEVE_CRITERIA_MESSAGE = "Unable to read search criteria on server.";

    public static final int SEARCH_FAIL_ERROR = 603;
    public static final String SEARCH_FAIL_MESSAGE = "An error performing search occured on server.";

    public static final int AGENCY_LIST_ERROR = 604;
    public static final String AGENCY_LIST_MESSAGE = "An error occurred while retrieving a list of agencies.";
}
