/*
 * Collects the results of scanning a shipment tree: a running file count, plus lists of oversized
 * file names and empty folder names, each list created only on its first add.
 */
package gov.torrovel.era.Packager;

import java.util.ArrayList;
import java.util.List;

public class PopulateNodeVO {
	
	/**
	 * Stays null until a file is added, and ShipmentHelper.createManifest tests it only for
	 * non-null.
	 */
	List oversizedFiles = null;
	List emptyFolders = null;
	int fileCount = 0; 

	public PopulateNodeVO() {

	}

	public List getEmptyFolders() {
		return emptyFolders;
	}

	public void addEmptyFolder(String folderName) {
		
		if(emptyFolders == null) {
			emptyFolders = new ArrayList();
		}
		emptyFolders.add(folderName);
	}

	public List getOversizedFiles() {
		return oversizedFiles;
	}

	public void addOversizedFiles(String filename) {
		
		if(oversizedFiles == null) {
			oversizedFiles = new ArrayList();
		}
		oversizedFiles.add(filename);
	}
	
	public int getFileCount() {
		return fileCount;
	}	
	
	public void addFileCount(int additions) {
		fileCount = fileCount + additions;
	}

}
