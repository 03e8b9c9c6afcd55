/*
 * Wraps Zip64Utility to build and unpack ZIP64 archives, and checks a file's size against a limit
 * set in megabytes. Both archive calls read a license value from the system property
 * "ipworks.runtime.license" on each call and pass it through unchanged. The class holds no state.
 */
package gov.torrovel.era.Packager.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;
import gov.torrovel.era.common.utility.Zip64Utility;

import java.io.File;

public class Archiver {

    /**
     * Returns nothing; a failed archive shows up only as the exception thrown by Zip64Utility, and
     * then the exit debug line is not logged.
     */
    public static void createArchiveFile(String[] filenameStrings, String destinationFilename)
                    throws Exception {

        PackagerLogger.debug(
            "Enter:createArchiveFile() for Zip 64");

        PackagerLogger.debug("zip64 - archive name = " + destinationFilename);

        // If the property is unset, null is passed on to Zip64Utility.
        String licenseKey = System.getProperty("ipworks.runtime.license");

        //perform the archiving of the files
        //This will throw an exception if it fails.
        Zip64Utility.createZip(filenameStrings, destinationFilename, licenseKey);

        PackagerLogger.debug(
            "Exit:createArchiveFile() for Zip 64");
    }

    /**
     * Flattens the archive's entries into one folder and skips duplicate names, as the utility
     * method's name says; nothing is logged here.
     */
    public static void extractArchiveFile(String sourceDirectory,
    		String archiveFileName) throws Exception {
    	
        String licenseKey = System.getProperty("ipworks.runtime.license");

    	Zip64Utility.extractZipFilesFlatNoDuplicates(sourceDirectory,
    			archiveFileName, licenseKey);
	}

    //determine if archive file is over the required size restriction
    public static boolean isFileOversized(File archiveFile) {
        boolean rtnValue = false;
        // Zero means no limit: it stays zero when the property is absent, and the check below then
        // never reports oversize.
        long restrictionSizeInBytes = 0;

        String restrictionStr = System
                        .getProperty("packager.file.size.restriction.mb");

        if (restrictionStr != null) {
            // A value that is not a number throws NumberFormatException out of this method.
            long restrictionSize = Long.parseLong(restrictionStr);
            // The long suffix keeps the multiplication in long arithmetic; for example 650 becomes
            // 650 * 1024 * 1024 = 681,574,400 bytes.
            restrictionSizeInBytes = restrictionSize * 1024l * 1024l;
        }

        if (archiveFile != null) {
            long filesize = archiveFile.length();
            String filename = archiveFile.getAbsolutePath();

            //if filesize > restriction set rtnValue to true to indicate file is too large
            //to be shipped.
            if (restrictionSizeInBytes != 0 && filesize > restrictionSizeInBytes) {
                // The comparison is strictly greater, so a file of exactly the limit still passes.
                PackagerLogger
                                .debug("Individual file to large for archive. Filename: "
                                                + filename
                                                + " \n "
                                                + "File Size: "
                                                + filesize
                                                + "bytes \n"
                                                + "Limit: "
                                                + restrictionSizeInBytes + "bytes");

                rtnValue = true;
            }

        }

        // A null file returns false.
        return rtnValue;
    }

}
