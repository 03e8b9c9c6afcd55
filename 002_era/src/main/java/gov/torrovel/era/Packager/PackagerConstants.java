/*
 * Holds the fixed file names and extensions the packager writes and looks for, such as the seal,
 * manifest and media metadata files and the era and zip extensions, plus several dotted key
 * strings.
 */
package gov.torrovel.era.Packager;

public class PackagerConstants {

	public static final String INTEGRITY_SEAL_FILE_NAME = "seal.txt";
	public static final String MEDIA_METADATA_FILENAME = "MediaMetaData.xml";
	public static final String CONTAINER_EXT  = "zip";
	/**
	 * Compared case-insensitively with file extensions in MediaShipment to tell sealed containers
	 * apart from other files.
	 */
	public static final String SEALED_CONTAINER_EXT = "era";
	public static final String FILE_SIZE_RESTRICTION = "packager.file.size.restriction.mb";
	public static final String IPWORKS_RUNTIME_LICENSE = "ipworks.runtime.license";
	public static final String MANIFEST_FILE_NAME = "shipment.xml";
	public static final String PACKAGER_VERSION = "packager.version";
	public static final String PACKAGER_VERSION_FILENAME = "packaging-tool-version.txt";
	
}
