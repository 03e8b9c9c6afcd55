package gov.torrovel.era.Packager;

import gov.torrovel.era.Packager.util.Archiver;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Packs a directory into sealed containers and can add a media metadata file to each one. If the
 * directory already holds only sealed containers, they are copied instead of rebuilt.
 */
public class MediaShipment {

	private File fileDir = null;
	private File containerDir = null;
	private Shipment shipment = null;
	private String metaDataFilePath = null;
	private HashMap mediaMetaData = null;
	
	
	public MediaShipment(String fileDirPath, String containerDirPath) throws Exception {
		
		shipment = new Shipment(fileDirPath, containerDirPath); 
		fileDir = new File(fileDirPath);
		containerDir = new File(containerDirPath);
		
		// The metadata file sits directly in the container directory, so every sealed container is
		// rezipped with this same file.
		metaDataFilePath = containerDirPath
						+ System.getProperty("file.separator")
						+ PackagerConstants.MEDIA_METADATA_FILENAME;	

		mediaMetaData = new HashMap();
	}
	
	public void addMediaMetaData(String name, String value) {
		mediaMetaData.put(name, value);
	}

	public void addContactInformation(String name, String street, String city,
			String state, String zip, String phone, String email) throws Exception {
		
		shipment.addContactInformation(name, street, city, state, zip, phone, email);
		
	}

	public void addShipmentInformation(String transferRequestID,
			String recordScheduleID, String recordGroup, String agency,
			String seriesTitle, int containerSize) throws Exception {
		
		shipment.addShipmentInformation(transferRequestID, recordScheduleID, recordGroup, agency,
				seriesTitle, containerSize);
		
	}

	public void addShipmentLegacyTransactionNumber(String legacyTransactionNumber) {	
		shipment.addShipmentLegacyTransactionNumber(legacyTransactionNumber);	
	}
	
	private void createMediaMetaDataFile() throws Exception {
		MediaMetaDataFileWriter.export(metaDataFilePath, mediaMetaData);
	}	

	/**
	 * listFiles returns null when fileDir is missing or unreadable, which makes the loop throw
	 * NullPointerException. An empty directory counts as all sealed containers, so nothing is
	 * built or copied.
	 */
	public void createMediaContainers() throws Exception {
		
		boolean allPTContainers = true;
		File[] files = fileDir.listFiles();
		
		//checks to see if all the files are ERA which indicates they are
		//PT Containers.
		for(int i = 0; i < files.length; i++) {
			if(FilenameUtils.getExtension(files[i].getName()).equalsIgnoreCase(PackagerConstants.SEALED_CONTAINER_EXT)==false ){
				allPTContainers = false;
				break;
			}
		}
		
		//if all PT Containers move the files otherwise build containers.
		if(allPTContainers == false) {
			shipment.buildContainers();
		}
		else
		{
			
			for(int j = 0; j < files.length; j++) {			
				FileUtils.copyFileToDirectory(files[j], containerDir);
			}
		}
			
		//inject meta data into ubber containers
		repackagePTContainer();
	}	
	
	/**
	 * If meta data has been provided this method will insert the file into the containers.
	 * @throws Exception
	 */
	private void repackagePTContainer() throws Exception {
		
		File[] files = containerDir.listFiles();		
		
		for(int i = 0; i < files.length; i++) {
			
			if((FilenameUtils.getExtension(files[i].getName()).equalsIgnoreCase(PackagerConstants.SEALED_CONTAINER_EXT))){
				
				File ubberContainer = files[i];
				String ubberContainerPath = ubberContainer.getAbsolutePath();
				
				int extensionIndex = ubberContainerPath.lastIndexOf(".");
				// Replaces the extension but keeps the dot, so "box.era" becomes "box.zip". This
				// is the inner container expected after extraction.
				String containerPath = ubberContainerPath.substring(0, extensionIndex + 1) + "zip";
				
				String parentPath = containerDir.getAbsolutePath();
				String sealPath = parentPath 
									+ System.getProperty("file.separator")
									+ "seal.txt";
				String manifestPath = parentPath 
										+ System.getProperty("file.separator")
										+ "shipment.xml";
				String versionPath = parentPath 
										+ System.getProperty("file.separator")
										+ "packaging-tool-version.txt";
				
				//create the meta data file
				if(mediaMetaData.isEmpty() == false) {
					// The file is written again for every container because the cleanup loop below
					// deletes it after each rezip.
					createMediaMetaDataFile();					
				}			
				
				//unzip the era file in preparation
				unzipERAFile(ubberContainerPath);
						
				//set up the files that need to be rezipped
				String[] sourceFiles = {metaDataFilePath,
										containerPath, 
										sealPath, 
										manifestPath, 
										versionPath 
										};
				
				// Without metadata the file list leaves out metaDataFilePath, since that file was
				// never written.
				if(mediaMetaData.isEmpty()) {
					 sourceFiles = new String[] {
										containerPath, 
										sealPath, 
										manifestPath, 
										versionPath 
										};
				}
				
				//rezip the combination
				Archiver.createArchiveFile(sourceFiles, ubberContainerPath);	
				
				//cleanup
				//remove meta file, seal , manifest, version file and normal container
				for(int j = 0; j < sourceFiles.length; j++) {
					File deleteFile = new File(sourceFiles[j]);
					deleteFile.delete();
				}
			
			}
			
		}		
		
	}
	
	
	/**
	 * This will extract the contents of the era file
	 * so that it can be rebuilt with the MediaMetaData
	 * 
	 * @param eraFilePath
	 * @throws Exception
	 */
	private static void unzipERAFile(String eraFilePath) throws Exception {
	
		
		File zipFile = new File(eraFilePath);
        
		//check to make sure the file exists
        if(zipFile.exists() == false) {
                throw new Exception("The specified file does not exist");
        }
        //check to make sure the file being operated on is an .ERA file
        if(FilenameUtils.getExtension(zipFile.getName()).equalsIgnoreCase("era") == false ) {
                // The extension check is case-insensitive, so ".ERA" and ".era" both pass.
                throw new Exception("The provided file does not have a .ERA extension");
        }
        
        //unzip the file
        Archiver.extractArchiveFile(zipFile.getParent(), zipFile.getAbsolutePath());         
		
	}	
	
}
