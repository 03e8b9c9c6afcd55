/*
 * Reads a container list with SAX and turns each container into a sealed .era archive in dirPath.
 * The text of each era:Filename is gathered into buffer, and each era:Reference adds its decoded
 * FilePath to the current file list. When a Filename ends with a different name, the files
 * gathered so far are zipped and sealed, and endDocument does the same for the last container.
 * Sealing zips the files to <name>.zip, hashes that zip, packs the zip, a seal file, shipment.xml
 * and a version file into <name>.era, then deletes the zip and the temporary files.
 */
package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.Packager.util.Archiver;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerZipHandler extends DefaultHandler {

    // Attributes
    String dirPath = null;
    /**
     * Files for the container being read; created when an era:Filename ends, so an era:Reference
     * before the first Filename, or a list with no Filename, fails on null.
     */
    ArrayList currContainerFiles = null;
    /**
     * Name of the container being read; null until the first era:Filename ends.
     */
    String currContainer = null;
    /**
     * Non-null only between the start and end of era:Filename, so characters keeps just that
     * element's text.
     */
    StringBuffer buffer = null;
    String DEFAULT_ALGORITHM = "SHA-256";
    /**
     * One File per .era written, in the order the containers end.
     */
    ArrayList sealedContainers = new ArrayList();

    // Default constructor not allowed
    private ContainerZipHandler() {

    }

    public ContainerZipHandler(String dirPath) throws Exception {

	        // Is the specified dir valid?
	        File dir = new File(dirPath);
	
	        if (!dir.isDirectory() || !dir.exists()) {
	            throw new Exception("Exception: Specified directory ["
	                    + dirPath + "] not found.");
	        }
	        
	        // Init
	        this.dirPath = dirPath;	
	    }
    

    private void appendManifestToContainer() {
    	
		String containerListManifest = dirPath
        + "shipment.xml";
		currContainerFiles.add(containerListManifest);
    	
    }
    
    private void zipCurrentCollection() throws IOException,
    		FileNotFoundException, Exception {

        // Names are appended directly to dirPath, so these paths fall inside dirPath only when it
        // ends with a separator; the seal and version files use an explicit separator.
        String containerListManifest = dirPath
            + "shipment.xml";
    	
            // Build array of files
            currContainerFiles.trimToSize();
            
            String[] strArray = (String [])currContainerFiles.toArray(new String[currContainerFiles.size()]);
            
            String destinationContainerZip = new StringBuilder()
            	.append(dirPath).append(currContainer).append(".")
            	.append("zip").toString();
                 

            // Create the zip file
			createContainerZip(strArray, destinationContainerZip);
                
           // Create integrity seal from zip and add it to a new container
           // Since this is really an era file, append proper extension
           // Original file will be deleted in the following function
    		String fileToSeal = destinationContainerZip;
            String sealedContainer = new StringBuilder()
            	.append(dirPath)
            	.append(currContainer).append(".")
            	.append("era").toString();

         applyIntegritySeal(
        		 fileToSeal, 
        		 sealedContainer,
                 containerListManifest);
         sealedContainers.add(new File(sealedContainer));

    }

    public void endDocument() throws SAXException {


		try {

		zipCurrentCollection();

	} catch (Exception e) {
		    throw new SAXException(e);
		}

    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts)  throws SAXException {


        if (qName.equalsIgnoreCase("era:Filename")) {
            buffer = new StringBuffer();
        }
        if (qName.equalsIgnoreCase("era:Reference")) {
            currContainerFiles.add(ERADecoder.eraDecode(atts.getValue("FilePath")));
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
    		throws SAXException {
        if (qName.equalsIgnoreCase("era:Filename")) {
            String thisContainer = null;
            thisContainer = buffer.toString();
            // New container
            if (currContainer != null && !thisContainer.equalsIgnoreCase(currContainer)) {
            	try {
            	   zipCurrentCollection();
            	} catch (Exception e) {
            		throw new SAXException(e);
            	}            	
            }
            currContainer = thisContainer;
            currContainerFiles = new ArrayList();
            buffer = null;
        }
    }

    /**
     * SAX may deliver one element's text in several pieces, so they are appended rather than
     * assigned.
     */
    public void characters(char ch[], int start, int length)
            throws SAXException {
        if (buffer != null) {
            buffer.append(ch, start, length);
        }
    }
    
    /**
     * The sealed containers (.era files) made so far.
     */
    public ArrayList getSealedContainers() {
        return sealedContainers;
    }

    /**
     * Logging wrapper around Archiver.createArchiveFile, which writes fileList into
     * destinationContainer.
     */
    private void createContainerZip(String [] fileList, String destinationContainer)
    		throws Exception {
    	
        PackagerLogger.debug("About to archive: " + destinationContainer );
        Archiver.createArchiveFile(fileList, destinationContainer);
        PackagerLogger.debug("Successfully built archive: " + destinationContainer );
    	
    }
    
    private void applyIntegritySeal(String targetContainer, 
    		String destinationContainer, String manifest) throws Exception {
    	
    	 PackagerLogger.debug("About to apply integrity seal to: " + targetContainer );
         // Fixed names, so each container writes and then deletes the same seal and version files;
         // containers are sealed one after another.
         File sealFile = new File(dirPath + Constants.FILE_SEPERATOR + "seal.txt");
         // Hex digest of the whole zip, stored in seal.txt as "<hex>,SHA-256".
         String seal = IntegritySealer.getStringRepresentationOfIntegritySeal(
                 new File(targetContainer), DEFAULT_ALGORITHM);
         BufferedWriter out = new BufferedWriter(new FileWriter(sealFile));
         out.write(seal + "," + DEFAULT_ALGORITHM);
         out.close();
       

         String versionFileName = dirPath + Constants.FILE_SEPERATOR + "packaging-tool-version.txt";         
         File versionFile = new File(versionFileName);
         out = new BufferedWriter(new FileWriter(versionFile));
         // If packager.version is unset this is null, and writing it throws a
         // NullPointerException.
         String version = System.getProperty("packager.version");
         out.write(version);
         out.close();
        
         // Archive the zip, integritySeal and append the container list manifest
         String[] fileList = {
             targetContainer,
             sealFile.getAbsolutePath(), 
             manifest,
             versionFile.getAbsolutePath()};

         PackagerLogger.debug("zip up -- " + targetContainer + " -- integritySeal is -- " + seal);
         createContainerZip(fileList, destinationContainer);
         
         // Delete the zip and temp seal file.
         File zippedFile = new File(targetContainer);
         // Only the .era remains in dirPath; the zip now sits inside it.
         zippedFile.delete();
         sealFile.delete();
         versionFile.delete();
         
         PackagerLogger.debug("Successfully appied integrity seal to: " + targetContainer );
   	
    }
    
}
