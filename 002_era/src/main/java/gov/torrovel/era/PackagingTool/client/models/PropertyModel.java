/*
 * Keeps a contact profile and the current shipment information, and persists both with Java
 * serialization. The constructor loads the profile from a preference file under the tool home
 * directory and falls back to an empty one; shipment info always starts empty. saveDataModel
 * writes the profile back to that same file and, given a directory and prefix, writes the shipment
 * info to its own file, which openDataModel reads back. The getters return the live objects held
 * here.
 */
package gov.torrovel.era.PackagingTool.client.models;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.IPropertyModel;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.util.Constants;
import gov.torrovel.era.PackagingTool.common.util.CommonConstants;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * Class responsible for saving and opening contact 
 * and shipment information
 *
 */
public class PropertyModel implements IPropertyModel {

	/**
	 * Built once in the constructor; every profile read and write uses it.
	 */
	private String prefFilePath = null;
	private ContactProfile contactProfile = null;
	private ShipmentInfo shipmentInfo = null;
	/**
	 * Appended after the caller's prefix and an underscore to name the shipment file.
	 */
	private final String SHIPMENT_INFO_MODEL_SAVE_NAME = "shipmentInfo.ser";
	
	public PropertyModel() {
		
		prefFilePath = CommonConstants.PACKAGING_TOOL_HOME + Constants.FILE_SEPERATOR + 
		    				"pktool.pref"; 
		
		// Any read or cast failure is logged and yields null rather than an exception.
		contactProfile = openContactProfile(prefFilePath);
		
		if (contactProfile == null) {
			contactProfile = new ContactProfile();
			PackagerLogger.info("Creating new contact profile: " + prefFilePath);
		}
		
		// resetDataModel replaces only this object, so the contact profile survives a reset.
		shipmentInfo = new ShipmentInfo();
		
	}
	
	/**
	 * Fetch contact information profile
	 */
	public ContactProfile getContactProfile() {
		return contactProfile;
	}
	
	/**
	 * Fetch the shipment information
	 */
	public ShipmentInfo getShipmentInfo() {
		return shipmentInfo;
	}

	/**
	 * Reset data model
	 */
	public void resetDataModel() {
		
		shipmentInfo = new ShipmentInfo();
		
	}
	
	/**
	 * Instantiate saved shipment information model 
	 */
	public void openDataModel(String dirPath, String namePrefix) throws Exception {
		
		FileInputStream f = null;
		ObjectInputStream s = null;
		boolean success = true;
		
    	try {
    		
    		// dirPath is joined without a separator, so it must already end with one: dirPath
    		// "/work/" and prefix "ship1" open "/work/ship1_shipmentInfo.ser".
    		f = new FileInputStream(dirPath + namePrefix + 
    				"_" + SHIPMENT_INFO_MODEL_SAVE_NAME);
    		
			s = new ObjectInputStream(f);
			// The field is replaced only when the read and cast succeed; on failure the previous
			// shipment info stays.
			shipmentInfo = (ShipmentInfo)s.readObject();
			
			PackagerLogger.info("Successfully retrieved saved shipment information");
		
    	} catch(Exception e) {
    		
    		success = false;
    		PackagerLogger.warn("Problem retrieving saved shipment information", e);
    		
    	} finally {
    		
    		if(s != null) {
				try { s.close(); s = null; } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			if(f != null) {
				try { f.close(); f = null; } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
    		
    	}
    	
    	// The exception is raised after the finally block, so both streams are closed first; the
    	// logged cause is not attached to it.
    	if(!success) {
    		throw new Exception("Open operation failed. \n Supporting file is either missing or corrupt");
    	}
    	
		
	}
	
	/**
	 * Serialize shipment information model
	 */
	public void saveDataModel(String dirPath, String namePrefix) throws Exception {
		
		// The profile is always written, and its failures are only logged, so the shipment save
		// still goes ahead.
		saveContactProfile();
		// Passing null for either argument saves the profile alone.
		if(dirPath != null && namePrefix != null) {
			saveShipmentInfo(dirPath, namePrefix);
		}
		
	}
	
	/**
	 * Serialize shipment information
	 */
	private void saveShipmentInfo(String dirPath, String namePrefix) throws Exception {
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try {
			
			fos = new FileOutputStream(dirPath + namePrefix + 
					"_" + SHIPMENT_INFO_MODEL_SAVE_NAME);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(shipmentInfo);
			
			PackagerLogger.info("Saved shipment information");
			
		} catch (Exception e) {
			
			PackagerLogger.warn("An error occurred saving shipment information", e);
			// Rethrown as a plain message after logging, so callers see the failure but not the
			// original cause.
			throw new Exception("An error occurred saving shipment information");
			
		} finally {
			
			if(oos != null) {
				try { oos.close(); oos = null; } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			if(fos != null) {
				try { fos.close(); fos = null; } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			
		}
		
	}
	
	/**
	 * Serialize contact information profile
	 */
	private void saveContactProfile() {
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try {
			
			// Overwrites the preference file on each save.
			fos = new FileOutputStream(prefFilePath);
			oos = new ObjectOutputStream(fos);

			oos.writeObject(contactProfile);
			PackagerLogger.info("Saved contact profile: " + prefFilePath);
			
		} catch (Exception e) {
			
			PackagerLogger.warn("Error saving contact profile: " + prefFilePath, e);
			
		} finally {
			
			if(oos != null) {
				try { oos.close(); } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			if(fos != null) {
				try { fos.close(); } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			
		}
		
	}
	
	/**
	 * Open the saved contact profile
	 */
	private ContactProfile openContactProfile(String filepath) {
		
		ContactProfile profile = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			
			// Reads from the prefFilePath field; the constructor passes that same path as
			// filepath.
			fis = new FileInputStream(prefFilePath);
    		ois = new ObjectInputStream(fis);
    		profile = (ContactProfile)ois.readObject();
			
    		PackagerLogger.info("Contact profile opened: " + prefFilePath);

		} catch (Exception e) {
    		
    		PackagerLogger.warn("Unable to open contact profile: " + prefFilePath, e);
    		
    	} finally {
    		if(ois != null) {
				try { ois.close(); } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
			if(fis != null) {
				try { fis.close(); } 
				catch(Exception e) { PackagerLogger.error(e); }
			}
    	}
    	
	    // Null on any failure, which the constructor treats as having no saved profile.
	    return profile;
		
	}
	
}
