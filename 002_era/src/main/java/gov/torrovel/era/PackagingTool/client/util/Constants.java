package gov.torrovel.era.PackagingTool.client.util;

/**
 * Class Constants.
 * 
 * This class contains statics variables containing constant values that can be
 * used by any class in the application.
 * 
 * 
 */
public class Constants
{

    // ///////////////////////////
    // PUBLIC VARIABLES
    // ///////////////////////////

    /** Preferences file name */
    public static final String PREF_FILE_NAME = "pktool.pref";

    /** Manifest Extensions */
    public static final String MANIFEST_EXT = "xml";

    /** Default packaging manifest name for new files */
    public static final String PACKAGING_MANIFEST = "manifest.xml";

    /** This is the top level directory for an ERA container */
    public static final String CONTAINER_FILE_NAME = "era_data";

    /** This is the last level directory for a sealed ERA container */
    public static final String SEALED_CONTAINER_FILE_NAME = "era_pack";

    /** File name for XML container list manifest. */
    public static final String CONTAINER_LIST_MANIFEST = "containerlist.xml";

    /** File name for saved shipment trees. */
    public static final String SHIPMENT_TREE_MANIFEST = "shipment.xml";

    /** Root element in container list xml. */
    public static final String CONTAINER_LIST_ROOT_XML_ELEMENT = "era:ElectronicContainerEntry";

    /** container element in container list xml. */
    public static final String CONTAINER_LIST_CONTAINER_XML_ELEMENT = "era:ElectronicContainer";

    /** container element name attribute in container list xml. */
    public static final String CONTAINER_LIST_CONTAINER_XML_ELEMENT_NAME_ATTRIBUTE = "name";

    /** Modified date attribute */
    public static final String MODIFIED_DATE_XML_ATTR = "lastModifiedDate";

    /** Element RefKey attribute */
    public static final String FILE_ELEMENT_KEY_ATTRIBUTE = "RefKey";

    /** Element FilePath attribute */
    public static final String FILE_ELEMENT_FILE_PATH_ATTRIBUTE = "FilePath";

    /** Element Size attribute */
    public static final String FILE_ELEMENT_SIZE_ATTRIBUTE = "FileSize";

    /** Element packag / file path attribute */
    public static final String FILE_ELEMENT_PACKAGE_PATH_ATTRIBUTE = "PrimaryKeyPath";

    /** Element name attribute */
    public static final String FILE_ELEMENT_NAME_ATTRIBUTE = "name";

    /** Element name name element */
    public static final String FILE_ELEMENT_FILENAME_ELEMENT = "era:Filename";

    /** Element name extension element */
    public static final String FILE_ELEMENT_FILEEXT_ELEMENT = "era:FileExtension";

    /** Element file extension attribute */
    public static final String FILE_ELEMENT_EXT_ATTRIBUTE = "FileExtension";

    /** System file separator */
    public static final String FILE_SEPERATOR = System.getProperty("file.separator");

    /** Path to the log4j configuration file */
    public static final String LOG4J_CONFIGURATION_FILE = "test.properties";

    /** Integrity Seal Digest type */
    public static final String INTEGRITY_SEAL_DIGEST_TYPE = "SHA";

    /** Integrity Seal Provider */
    public static final String INTEGRITY_SEAL_PROVIDER = "SUN";

    /** Indent to use when writing an xml manifest file. */
    public static final String XML_ELEMENT_INDENT = "  ";

    /**
     * Unprefixed names below are attribute names. Names starting with "era:" are qualified element
     * names in the manifest.
     */
    public static final String TRANSFER_MANIFEST_XML_ELEMENT = "era:TransferManifest";

    public static final String TRANSFER_REQUEST_ID_XML_ATTR = "transferRequestId";

    public static final String RECORD_SCHEDULE_ID_XML_ATTR = "recordScheduleId";

    public static final String CONTACT_EMAIL_XML_ATTR = "contactEmail";

    public static final String CREATION_DATE_XML_ATTR = "creationDate";

    public static final String CONTACT_NAME_XML_ATTR = "contactName";

    public static final String ELECTRONIC_TRANSFER_CONTENT_ELEMENT = "era:ElectronicTransferContent";

    public static final String INTEGRITY_SEAL_XML_ATTR = "IntegritySeal";

    public static final String INTEGRITY_SEAL_ALG_XML_ATTR = "IntegritySealAlgorithm";

    public static final String CREATOR_USERNAME_XML_ATTR = "creatorUserName";

    public static final String SIZE_MB_XML_ATTR = "sizeMB";

    public static final String OS_CREATED_ON_XML_ATTR = "operatingSystemCreatedOn";

    public static final String ELECTRONIC_DATA_FILE_XML_ELEMENT = "era:ElectronicDataFileEntry";

    public static final String EXTENSION_XML_ATTR = "ext";

    /**
     * Same value as FILE_ELEMENT_SIZE_ATTRIBUTE. Both must stay equal or files written with one
     * name are not read with the other.
     */
    public final static String SIZE_XML_ATTR = "FileSize";

    public final static String NAME_XML_ATTR = "name";

    public static final String KEY_XML_ATTR = "Key";

    /**
     * Same values as FILE_ELEMENT_FILE_PATH_ATTRIBUTE and FILE_ELEMENT_PACKAGE_PATH_ATTRIBUTE.
     */
    public final static String FILEPATH_XML_ATTR = "FilePath";

    public final static String PACKAGEPATH_XML_ATTR = "PrimaryKeyPath";

    /**
     * Unprefixed, unlike EXTENDED_METADATA_XML_ELEMENT_ATTRIBUTE, which has the "era:" prefix on
     * the same local name.
     */
    public static final String TRANSFER_MANIFEST_ELEM_ATTR_ELEMENT = "TransferManifestElementAttribute";

    public static final String VALUE_XML_ATTR = "value";

    public static final String ELECTRONIC_FILE_FOLDER = "era:ElectronicFileFolderEntry";

    public static final String FOLDER_DESC_XML_ELEMENT = "FolderDesc";

    public static final String SHIPMENT_DESC_XML_ELEMENT = "ShipmentDescription";

    public static final String ASSOCIATED_DOC_XML_ELEMENT = "era:AssociatedDocumentation";

    /**
     * Same values as CONTAINER_LIST_ROOT_XML_ELEMENT and CONTAINER_LIST_CONTAINER_XML_ELEMENT.
     */
    public static final String ELECTRONIC_CONTAINER_LIST_XML_ELEMENT = "era:ElectronicContainerEntry";

    public static final String ELECTRONIC_CONTAINER_XML_ELEMENT = "era:ElectronicContainer";

    public static final String ELECTRONIC_CONTAINER_SIZE_XML_ELEMENT = "era:ElectronicContainerSize";

    public static final String REFERENCE_XML_ELEMENT = "era:Reference";

    /**
     * Same value as FILE_ELEMENT_KEY_ATTRIBUTE, while KEY_XML_ATTR uses "Key". Manifest readers
     * and writers must agree on which one applies.
     */
    public static final String REFERENCE_KEY_XML_ATTR = "RefKey";

    public static final String ENTRY_NAME_XML_ATTR = "EntryName";

    public static final String EXTENDED_METADATA_SET_XML_ELEMENT = "era:ExtendedMetadataSet";

    public static final String EXTENDED_METADATA_XML_ELEMENT = "era:ExtendedMetadata";

    public static final String EXTENDED_METADATA_XML_ELEMENT_ATTRIBUTE = "era:TransferManifestElementAttribute";

    public static final String EXTENDED_METADATA_NAME_XML_ELEMENT = "era:ElementAttributeName";

    public static final String EXTENDED_METADATA_VALUE_XML_ELEMENT = "era:ElementAttributeValue";
    
    public static final String EXTENDED_METADATA_NAME_XML_ATTR = "elementName";

    /**
     * The name is kept as spelled. Renaming it breaks every reference to it.
     */
    public static final String EXTENDED_MATADATA_VALUE_XML_ATTR = "elementValue";

    public static final String STREET_XML_ATTR = "Street";

    public static final String CITY_XML_ATTR = "City";

    public static final String PHONE_XML_ATTR = "Phone";

    public static final String STATE_XML_ATTR = "State";

    public static final String ZIP_XML_ATTR = "Zip";

    public static final String RECORD_GROUP_XML_ATTR = "RecordGroup";

    public static final String RECORD_SCHEDULE_ITEM_TITLE_XML_ATTR = "RecordScheduleItemTitle";

    public static final String AGENCY_XML_ATTR = "Agency";

    public static final String LEGACY_TRANSACTION_NUMBER_XML_ATTR = "LegacyTransactionNumber";

    /**
     * In xsi:schemaLocation form, a namespace URI and a schema path separated by one space. The
     * path is relative to the manifest's location.
     */
    public final static String SCHEMA_LOCATION = "http://archives.gov/era/schema schemas/TransferManifest.xsd";

    public final static String SCHEMA_VERSION_XML_ELEMENT = "era:SchemaVersion";

    public final static String MODIFIED_DATE_XML_ELEMENT = "era:ModifiedDate";

    public final static String HUMAN_READABLE_ID_XML_ELEMENT = "era:HumanReadableId";

    public final static String ASSET_ID_XML_ELEMENT = "era:AssetId";

    public final static String CREATION_DATE_XML_ELEMENT = "era:CreationDate";

    public final static String OS_XML_ELEMENT = "era:OperatingSystemCreatedOn";

    public final static String CONTACT_NAME_XML_ELEMENT = "era:ContactName";

    public final static String CONTACT_EMAIL_XML_ELEMENT = "era:ContactEmail";

    public final static String TRANSFER_REQUEST_NUM_XML_ELEMENT = "era:TransferRequestNum";

    public final static String DISPOSITION_NUM_XML_ELEMENT = "era:DispositionNum";

    public final static String TRANSFER_SHIPMENT_NUM_XML_ELEMENT = "era:TransferShipmentNum";

    // ///////////////////////////
    // Public CONSTANT INNER CLASSES
    // ///////////////////////////

    /**
     * This class contains various UI constants for GUI purposes
     */
    public interface UI
    {
        /** Property tab name */
        public static final String PROPERTY_TAB_NAME = "Shipment Properties";

        /** Shipment tab name */
        public static final String SHIPMENT_TAB_NAME = "Data Files";

        /** Shipment tree label */
        public static final String SHIPMENT_TREE_LABEL = "Shipment Structure";

        /** File system tree label */
        public static final String FILESYSTEM_TREE_LABEL = "File System Structure";

        /** Shipment tree root label */
        public static final String SHIPMENT_TREE_ROOT = "Shipment Content";

        /** File system tree root label */
        public static final String FILESYSTEM_TREE_ROOT = "My Computer";

        /** File menu label */
        public static final String FILE_MENU = "Shipment";

        /**
         * Menu and item labels appear as shown to the user. Code that matches menu items by label
         * must change along with them.
         */
        public static final String BUILD_MENU = "Build";

        /** New menu item */
        public static final String NEW_MENU_ITEM = "New";

        public static final String SAVE_MENU_ITEM = "Save";

        public static final String OPEN_MENU_ITEM = "Open";

        public static final String GEN_CONTAINER_MENU_ITEM = "Generate Container(s)";

        public static final String GEN_MANIFEST_MENU_ITEM = "Generate Manifest";
    }
}
