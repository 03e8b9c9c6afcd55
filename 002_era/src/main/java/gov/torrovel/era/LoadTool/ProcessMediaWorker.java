/*
 * Runs one media packaging job on a SwingWorker and reports its course as LTEvents through the
 * model. construct fires a start event, checks the files directory again, and builds containers
 * with MediaShipment from the entered metadata. On success it clears the files directory and fires
 * success. An empty directory or any exception ends the run with the matching event instead and
 * skips the cleanup.
 */
package gov.torrovel.era.LoadTool;

import gov.torrovel.era.Packager.MediaShipment;
import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;
import gov.torrovel.era.remoteapps.common.swing.backport.SwingWorker;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Fires off media process in seperate thread
 * 
 *
 */
public class ProcessMediaWorker extends SwingWorker {
	
	//Contains all data/business models
	private LoadToolModel model = null;
	
	//configuration class
	private LoadToolConfig config = null;
	
	//attributes needed for meta data
	private String rtpcrid = null;
	private String mediaID = null;
	private String mediaType = null;
	private String dateReceived = null;
	
	private String filesDirStr = null;
	private String containerDirStr = null;
	
	//File chooser
	final JFileChooser fileChooser = new JFileChooser();
	
	
	public ProcessMediaWorker(LoadToolModel model, String rtpcrid, String mediaID, 
			String mediaType, String dateReceived){
		
		config = LoadToolConfig.getInstance();		
		this.model = model;
		this.rtpcrid = rtpcrid;
		this.mediaID = mediaID;
		this.mediaType = mediaType;
		this.dateReceived = dateReceived;
		// The directories are read again from config, under the same keys LoadToolModel checked
		// when it was created.
		filesDirStr = config.getProperty(LoadToolConstants.FILES_DIR);
		containerDirStr = config.getProperty(LoadToolConstants.CONTAINER_DIR);
	}
	
	/**
	 * Executes the desired policy once the swing worker has been started 
	 */
	public Object construct() {
		// Called by SwingWorker once the worker is started; the result is always null.
		processMediaAction(rtpcrid, mediaID, mediaType, dateReceived);
		return null;
	}
	
	
	private void processMediaAction(String rtpcrid, String mediaID, String mediaType,
			String dateRecieved){
		model.fireEvent(new LTEvent(LTEvent.MEDIA_PROCESS_START));

		try {
			File file = new File(filesDirStr);
			// Checked again because the directory can change after the model's own check; an empty
			// one ends the run with NO_FILES_TO_PROCESS and no cleanup.
			if(file.list().length < 1){
				this.model.fireEvent(new LTEvent(LTEvent.NO_FILES_TO_PROCESS));
				return;
			}
			
			packageMedia();			
			PackagerLogger.info("Successfully packaged media files");
		} catch (Exception e) {
			//fire event that processing stopped
			PackagerLogger.error("Media Folder Could Not Be Processed", e);
			// The exception text becomes the event message, which the panel shows in its warning
			// dialog.
			model.fireEvent(new LTEvent(LTEvent.MEDIA_PROCESS_ERROR, e.getMessage()));
			return;
		}
		//clean up the media files directory
		deleteFileDirectory();
		model.fireEvent(new LTEvent(LTEvent.MEDIA_PROCESS_SUCCESS));
	}
	
	// Packages media files
	private void packageMedia() throws Exception {
		int containerSize = 1024;
		try{
			// A missing or non-numeric CONTAINER_SIZE_MB is logged and the size stays 1024.
			containerSize = config.getIntProperty(LoadToolConstants.CONTAINER_SIZE_MB);
		}catch(Exception e){
			PackagerLogger.error("Could not determine container size from config with use 1gig", e);
		}
		  
		MediaShipment packager = new MediaShipment(filesDirStr, containerDirStr);

		packager.addMediaMetaData(LoadToolConstants.MEDIA_ID_XML_ELEMENT, mediaID);
		packager.addMediaMetaData(LoadToolConstants.MEDIA_TYPE_XML_ELEMENT, mediaType);
		packager.addMediaMetaData(LoadToolConstants.MEDIA_RECEIVED_DATE_XML_ELEMENT, dateReceived);
		
		// Only the ID and the container size are supplied; the other shipment fields are passed as
		// null.
		packager.addShipmentInformation(rtpcrid, null, null, null, null, containerSize);
		

		// creates the media containers
		packager.createMediaContainers();
	}
   
	// delete the contents of the file directory
	private void deleteFileDirectory() {
		deleteDirectory(LoadToolConstants.DELETE_FILE_DIR, filesDirStr);
	}
	
	private void deleteDirectory(String deleteDirProperty, String dirPath) {
		System.gc();
		// Defaults to true, so a missing or non-boolean value such as "yes" still leads to
		// deletion; only an explicit "false" keeps the files.
		boolean deleteDir = true;
		try
		{
			deleteDir = config.getBoolProperty(deleteDirProperty);
		} catch (Exception e) {
			PackagerLogger.error("Problem reading " + deleteDirProperty + " property", e);
		}

		if (deleteDir) {
			boolean deletedFilesDir = FileHelper.deleteDirectoryContent(new File(dirPath));
			// A failed cleanup only shows a warning; the caller still fires MEDIA_PROCESS_SUCCESS
			// afterwards.
			if (!deletedFilesDir) {
				UIMessages.showMessage("Failed to cleanup all the files in: " +
						dirPath + ".\n" +
						"Please clean the folder up manually. ", 
						JOptionPane.WARNING_MESSAGE, null, true);
			} else {
				PackagerLogger.info("Successfully cleaned directory: " + dirPath);
			}
		}
	}
}
