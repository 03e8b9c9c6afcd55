package gov.torrovel.era.LoadTool;

import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The different portions of external code embedded by the Load Tool is
 * contained in the Model
 * 
 * Executes the tasks associated with an operation and fires events
 * throughout the course of action back to the listeners, where they must be
 * consumed appropriately
 *
 */
public class LoadToolModel {
	
	//Obtain an instance to the config class
	private LoadToolConfig config = null;
	private String filesDirStr = null;
	private String containerDirStr = null;
	
	//A list of listeners
	private List eventListeners = null;
	
	// media processing worker
    ProcessMediaWorker worker = null;
    

	public String getFilesDirectoryPath(){
		return filesDirStr;
	}
	
	/**
	 * Copies settings into system properties for code that reads them there; System.setProperty
	 * throws on a null value, so each of these keys must be present.
	 */
	public LoadToolModel() throws Exception{
		config = LoadToolConfig.getInstance();
		String fileSizeRestriction = config.getProperty("packager.file.size.restriction.mb");
		System.setProperty("packager.file.size.restriction.mb", fileSizeRestriction);
		
		
		String licenseKey = config.getProperty("ipworks.runtime.license");
		System.setProperty("ipworks.runtime.license", licenseKey);
		
		filesDirStr = config.getProperty(LoadToolConstants.FILES_DIR);
		containerDirStr = config.getProperty(LoadToolConstants.CONTAINER_DIR);

		  
		String packagerVersion = config.getProperty("packager.version");
		System.setProperty("packager.version", packagerVersion);
		// Both directories must be configured and must exist before any processing is offered.
		if(filesDirStr == null || containerDirStr == null){
			throw new Exception("Please check configuration for " + 
					LoadToolConstants.FILES_DIR + " and " + LoadToolConstants.CONTAINER_DIR + " properties");
		}else if(!new File(filesDirStr).exists() || !new File(containerDirStr).exists()){
			throw new Exception("Please verify that the following directories exist. " +
					"\nMedia File Directory: " + filesDirStr +	"\n" +
							"Media Container Directory: " + containerDirStr + "\n");
		}
	}
	
	
	
	/**
	 * All four fields must be non-null and non-empty, otherwise a warning is shown and STOP
	 * re-enables the button.
	 */
	public void processMediaAction(String rtpcrid, String mediaID, String mediaType,
			String dateRecieved){
		
		if(rtpcrid != null && rtpcrid.length() != 0 && 
				mediaID != null && mediaID.length() != 0 
				&& mediaType != null && mediaType.length() != 0 
				&& dateRecieved != null && dateRecieved.length() != 0){
			
			//Make sure there are files to process and that the container directory is empty.
			File fileDir = new File(filesDirStr);
			// list() returns null if the path is no longer a readable directory; it has no files.
			String[] mediaFiles = fileDir.list();
			if(mediaFiles == null || mediaFiles.length < 1){
				this.fireEvent(new LTEvent(LTEvent.NO_FILES_TO_PROCESS));
				return;
			}

			File containerDir = new File(containerDirStr);
			// A non-empty or unreadable container directory blocks processing, so new containers
			// never mix with leftover output.
			String[] containerFiles = containerDir.list();
			if(containerFiles == null || containerFiles.length != 0){
				UIMessages.showMessage("Media processing can not begin until the Media Container Directory is empty." +
						"\nPlease remove all files from the directory prior to processing new media." +
						"\nMedia Container Directory = " + containerDirStr, 
						JOptionPane.ERROR_MESSAGE, null, true);					
				this.fireEvent(new LTEvent(LTEvent.MEDIA_PROCESS_STOP));
				return;
			}
			
			
			//Process media in seperate thread
			worker = new ProcessMediaWorker(this, rtpcrid, mediaID, mediaType,
					dateRecieved);
			// Packaging runs off the event thread; returning here leaves the button disabled until
			// the worker fires a terminal event.
			worker.start();
		}else{
			UIMessages.showMessage("Please provide all required (" + LoadToolConstants.REQUIRED_SYMBOL + 
					") fields prior to performing Process Media", JOptionPane.WARNING_MESSAGE, null, true);
			LTEvent ltEvent = new LTEvent(LTEvent.MEDIA_PROCESS_STOP);
			this.fireEvent(ltEvent);
		}
	}
	

	
	public String getRTPCRFolderPath(String rtpcrid) throws Exception {
		String basePath = config.getProperty(LoadToolConstants.IWS_BASE_PATH);
		// Plain concatenation: the base path must end with its own separator, e.g. base "/iws/"
		// and id "TR1" give "/iws/TR1".
		String path = basePath + rtpcrid;
		return path;
	}

	/**
	 * Adds an event listener to the list of listeners
	 * 
	 * @param listener
	 */
	public void addEventListener(ILTEventListener listener){
		// The list is created on first registration; firing with no listeners is a no-op.
		if(eventListeners == null){
			eventListeners = new ArrayList();
		}
		
		// Duplicate registrations are ignored, so a listener is notified once per event.
		if(!eventListeners.contains(listener)){
			eventListeners.add(listener);
		}
		
	}
	
	/**
	 * Dispatches events back the listeners. The listeners must take care of consuming
	 * the events
	 * 
	 * @param event
	 */
	public void fireEvent(LTEvent event){
		if(eventListeners != null){
			// Runs on the caller's thread; from the worker, listeners touch Swing off the event
			// thread.
			for(int i = 0; i < eventListeners.size(); i++){
				((ILTEventListener)eventListeners.get(i)).ltEventFired(event);
			}
		}
	}
}
