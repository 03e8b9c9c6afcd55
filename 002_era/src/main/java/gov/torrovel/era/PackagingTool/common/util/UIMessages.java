package gov.torrovel.era.PackagingTool.common.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.Component;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Holds process-wide static state: the first successful initialize call fixes both the message
 * file and the default dialog parent.
 */
public class UIMessages {

    public static final String DIALOG_TITLE = "ERA Message";

    /**
     * Message types
     */
    public static final int ERROR = JOptionPane.ERROR_MESSAGE;
    public static final int INFORMATION = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARNING = JOptionPane.WARNING_MESSAGE;

    /**
     * Confirmation response options
     */
    public static final int YES_OPTION = JOptionPane.YES_OPTION;
    public static final int NO_OPTION = JOptionPane.NO_OPTION;
    public static final int OK_OPTION = JOptionPane.OK_OPTION;
    // Index of the "Cancel" button in showConfirmationMessage
    public static final int CANCEL_OPTION = 1;

    /**
     * Error messages
     */
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String ERROR_SHIPMENT_ROOT = "ERROR_SHIPMENT_ROOT";
    public static final String ERROR_ERA_SERVER = "ERROR_ERA_SERVER";
    public static final String ERROR_DRAG_IN_PROGRESS = "ERROR_DRAG_IN_PROGRESS";
    public static final String ERROR_DRAG_FILE_VIOLATION = "ERROR_DRAG_FILE_VIOLATION";
    public static final String ERROR_DRAG_FOLDER_VIOLATION = "ERROR_DRAG_FOLDER_VIOLATION";
    public static final String ERROR_EMPTY_FOLDER = "ERROR_EMPTY_FOLDER";
    public static final String ERROR_LOW_MEMORY = "ERROR_LOW_MEMORY";
    public static final String ERROR_MANIFEST_BUILD = "ERROR_MANIFEST_BUILD";
    public static final String ERROR_CONTAINER_BUILD = "ERROR_CONTAINER_BUILD";

    public static final String WARNING_NO_SEARCH_CRITERIA = "WARNING_NO_SEARCH_CRITERIA";
    public static final String WARNING_NO_RTPCR_IN_TABLE = "WARNING_NO_RTPCR_IN_TABLE";
    public static final String ERROR_MISSING_RTPCR_FIELDS = "ERROR_MISSING_RTPCR_FIELDS";
    public static final String ERROR_MISSING_CONTACTINFO_FIELDS = "ERROR_MISSING_CONTACTINFO_FIELDS";

    public static final String WARNING_EMPTY_SHIPMENT_TREE = "WARNING_EMPTY_SHIPMENT_TREE";

    public static final String ERROR_MISSING_SHIPMENT_FILES = "ERROR_MISSING_SHIPMENT_FILES";
    public static final String ERROR_MISSING_REQUIRED_METADATA = "ERROR_MISSING_REQUIRED_METADATA";
    public static final String ERROR_SAVE_SHIPMENT_TREE = "ERROR_SAVE_SHIPMENT_TREE";
    public static final String ERROR_SAVE_ASSOCIATE_DOC = "ERROR_SAVE_ASSOCIATE_DOC";
    public static final String ERROR_SAVE_SHIPMENT_CACHE = "ERROR_SAVE_SHIPMENT_CACHE";
    public static final String ERROR_OPEN_SESSION = "ERROR_OPEN_SESSION";
    public static final String INFO_SUCCESS_GEN_MANIFEST = "INFO_SUCCESS_GEN_MANIFEST";
    public static final String INFO_SUCCESS_GEN_CONTAINER = "INFO_SUCCESS_GEN_CONTAINER";

    public static final String INVALID_TRANSFER_REQUEST_ID = "INVALID_TRANSFER_REQUEST_ID";
    public static final String ERROR_FAILED_TR_VALIDATE = "ERROR_FAILED_TR_VALIDATE";

    // Store the property reader
    private static PropertyReader propertyReader = null;

    // Store the main UI component for parent linking when displaying dialogs
    private static Component parentComponent = null;

    /**
     * Prevent instantiation
     */
    private UIMessages() {
    }

    /**
     * Initialize the message property file.  The property file contains an associated
     * error message for a given error code/message key.
     * 
     * @param propFile URL to properties file.
     * @param parentComponent Component responsible for display the message.
     * @throws Exception Throws an exception if the property file is not found or readable. 
     */
    public static void initialize(URL propFile, Component parentComponent) throws Exception {
        // The cast selects the private Object overload rather than recursing into this method.
        initialize((Object)propFile, parentComponent);
    }

    /**
     * Initialize the message property file.  The property file contains an associated
     * error message for a given error code/message key.
     * 
     * @param propFile String path to properties file.
     * @param parentComponent Component responsible for display the message.
     * @throws Exception Throws an exception if the property file is not found or readable. 
     */
    public static void initialize(String propFile, Component parentComponent) throws Exception {
        initialize((Object)propFile, parentComponent);
    }

    /**
     * Initialize the message property file.  The property file contains an associated
     * error message for a given error code/message key.
     * 
     * @param propFile Properties file (supports URL or String).
     * @param parentComponent Component responsible for display the message.
     * @throws Exception Throws an exception if the property file is not found or readable. 
     */
    private static void initialize(Object propFile, Component parentComponent) throws Exception {
        // Load the singleton for the message file
        if (propertyReader == null) {
            // The reader is assigned before the type check, so after the exception below it stays
            // non-null and later calls do nothing, leaving getMessage returning bare keys.
            propertyReader = new PropertyReader();

            // Support URL and String property files
            if (propFile instanceof URL) {
                // A file that cannot be read is only logged by PropertyReader, so initialize still
                // succeeds in that case despite its throws clause.
                propertyReader.loadProperties((URL)propFile);
            } else if (propFile instanceof String) {
                propertyReader.loadProperties((String)propFile);
            } else {
                String errorString = "Invalid property file type specified.  Could not load.";
                PackagerLogger.warn(errorString);
                throw new Exception(errorString);
            }

            // Only the first initialization sets the parent; a second call with another component
            // is ignored.
            UIMessages.parentComponent = parentComponent;
        }
    }

    /**
     * Get the message based on the key value in the loaded property file.
     * 
     * @param messageLookup Message key to load.
     * @return The found message or the key (messageLookup) if not found.
     */
    public static String getMessage(String messageLookup) {
        String message = null;
        // A null reader means initialize was never called, and a fixed placeholder is returned
        // instead of the key.
        if (propertyReader != null) {
            message = propertyReader.getProperty(messageLookup);

            // Use the passed in string itself as the message text if 
            // no text found based on property file.
            if (message == null) {
                // Returning the key lets callers pass literal text and still get it displayed when
                // no entry matches.
                message = messageLookup;
            }
        } else {
            return "Unknown UI Message (Message File Not Loaded)";
        }
        return message;
    }

    /**
     * Get the message based on the key value in the loaded property file.  This should contain
     * formatters as a part of the message text (@see MessageFormat).  The passed in arguments
     * will replace the formatters.
     *  
     * @param messageLookup String 
     * @param arguments Arguments to inject into the loaded message.
     * @return
     */
    public static String getMessage(String messageLookup, String[] arguments) {
        String message = getMessage(messageLookup);
        // The text goes through MessageFormat even when it came back as the key, so single quotes
        // in it are treated as quoting and braces as placeholders.
        return MessageFormat.format(message, (Object[])arguments);
    }

    /**
     * Shows a dialog with a message for the specified message property and message property icon type.  The parent component is
     * the one linked in during the initialize procedure or called.  No additional parent components can be linked. 
     * 
     * @param messageProp String representing the message to find in the properties
     * @param messageType UIMessages.ERROR, UIMessages.INFORMATION, or UIMessages.WARNING
     */
    public static void showMessage(String messageProp, int messageType) {
        // A null component makes the dialog fall back to the component stored at initialize.
        showMessage(messageProp, messageType, null);
    }

    /**
     * Shows a dialog with a message for the specified message property and message property icon type.  The parent component location
     * is the one linked in during the initialize procedure or called based on the passed in component parameter.  
     * 
     * @param messageLookup String representing the message to find in the properties
     * @param messageType UIMessages.ERROR, UIMessages.INFORMATION, or UIMessages.WARNING
     * @param component Component for parent display linking
     */
    public static void showMessage(String messageLookup, int messageType, Component component) {
        showMessage(messageLookup, messageType, component, false);
    }

    /**
     * Shows a dialog with a message for the specified message property and message property icon type.  The parent component location
     * is the one linked in during the initialize procedure or called based on the passed in component parameter.  
     * 
     * @param message String representing the message to find in the properties, or the message text itself
     * @param messageType UIMessages.ERROR, UIMessages.INFORMATION, or UIMessages.WARNING
     * @param component Component for parent display linking
     * @param customMessage If set to 'true', the message text will not get obtain from the properties and the value passed
     *                      in will be the text displayed in the dialog.  If set to 'false', the text will be searched for 
     *                      in the properties. 
     */
    public static void showMessage(String message, int messageType, Component component, boolean customMessage) {
        if (component == null) {
            // If initialize was never called this is still null, and JOptionPane then uses its
            // default frame.
            component = parentComponent;
        }
        if (!customMessage) {
            message = getMessage(message);
        }
        // Blocks until the user closes the modal dialog, so call it on the event dispatch thread.
        JOptionPane.showMessageDialog(component, message, DIALOG_TITLE, messageType);
    }

    /**
     * Shows an OK/Cancel dialog with the specified parameter message at the central parent location.
     * 
     * @param message Either a string or a JComponent.
     * @return UIMessages.OK_OPTION or UIMessages.CANCEL_OPTION
     */
    public static int showConfirmationMessage(Object message) {
        // Create buttons ahead of time.
        Object[] options = {"OK", "Cancel"};

        // Show the dialog
        return JOptionPane.showOptionDialog(parentComponent, message, DIALOG_TITLE, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }
}
