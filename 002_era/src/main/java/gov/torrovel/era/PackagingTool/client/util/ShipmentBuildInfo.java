/*
 * Holds a list of container File objects and reports how many there are and whether all exist on
 * disk.
 */
package gov.torrovel.era.PackagingTool.client.util;

import java.io.File;
import java.util.List;

public class ShipmentBuildInfo {

	 List manifestContainerList; // is a list of files
	
     public ShipmentBuildInfo(List manifestContainerList) {
    	 this.manifestContainerList = manifestContainerList;
     }
     
     public List getManifestContainerList() {
    	 return manifestContainerList;
     }
     
     /**
      * Stops at the first missing file; an empty list gives false, since the flag starts false and
      * the loop never runs.
      */
     public boolean doAllContainersExist() {
    	 
    	 boolean exist = false;
    	 for (int i=0; i<manifestContainerList.size(); i++) {
    		 File file = (File)manifestContainerList.get(i);
    		 exist = file.exists();
    		 if (!exist) {
    			 break;
    		 }
    	 }
    	return exist; 
     }
     
     public int getContainerCount() {
    	 
    	 return manifestContainerList.size();
     }
}
