/*
 * Checks on construction that the source directory exists and that the container directory can be
 * created, then collects contact and shipment details and passes them, with both directory paths,
 * to ShipmentHelper.createContainers. addShipmentInformation must be called before addMetaData,
 * addShipmentLegacyTransactionNumber or buildContainers, because shipmentInfo stays null until
 * then.
 */
package gov.torrovel.era.Packager;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentMethod;
import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.client.util.Geography;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Shipment {

	ContactProfile contactInfo = null;
	ShipmentInfo shipmentInfo = null;
	File shipmentDir = null;
	File containerDir = null; 
	
	public Shipment(String shipmentDirPath, String containerDirPath) throws Exception {
		
		shipmentDir = new File(shipmentDirPath);
		containerDir = new File(containerDirPath);
		
		if(shipmentDir.exists() == false) {
			throw new Exception("The Directory You Wish To Package Does Not Exist"); 
		}
		// A false result from FileHelper.createDirectory is treated as the target directory being
		// unavailable, and construction stops.
		if(FileHelper.createDirectory(containerDirPath) == false) {
			throw new Exception("The Directory You Wish To Store Packages To Does Not Exist");
		}
		
		// Starts as an empty profile, so buildContainers still works when addContactInformation is
		// never called.
		contactInfo = new ContactProfile();
	}
	
	public void addMetaData(String metaDataName, String metaDataValue) {
		shipmentInfo.addExtendedMetaData(metaDataName, metaDataValue);
	}

	public void addContactInformation(String name, String street, String city,
			String state, String zip, String phone, String email) throws Exception {
	
		// The state text is resolved through Geography, and the State object it finds is stored
		// instead of the raw string.
		Geography.State stateObject = Geography.getInstance().searchState(state);
		
		contactInfo.setState(stateObject);
		contactInfo.setName(name);
		contactInfo.setStreet(street);
		contactInfo.setCity(city);
		contactInfo.setPhone(phone);
		contactInfo.setZip(zip);
		contactInfo.setEmail(email);
		
	}

	public void addShipmentInformation(String transferRequestID,
		String recordScheduleID, String recordGroup, String agency,
		String seriesTitle, int containerSize) throws Exception {

		if(transferRequestID == null || transferRequestID.length() < 1) {
			throw new Exception("Transfer Request ID is a required field");
		}
		
		// Each call builds a new ShipmentInfo, which drops any extended metadata or legacy
		// transaction number set by earlier calls.
		shipmentInfo = new ShipmentInfo();
		ShipmentMethod method = new ShipmentMethod("", containerSize);
		shipmentInfo.setShipmentMethod(method);
		shipmentInfo.setTransferRequestID(transferRequestID);
		shipmentInfo.setRecordScheduleID(recordScheduleID);
		shipmentInfo.setRecordGroup(recordGroup);
		shipmentInfo.setAgency(agency);
		shipmentInfo.setSeriesTitle(seriesTitle);
		
	}

	public void addShipmentLegacyTransactionNumber(String legacyTransactionNumber) {	
		shipmentInfo.setLegacyTransNum(legacyTransactionNumber);	
	}	
	
	public void buildContainers() throws Exception {
		
		if(shipmentInfo == null) {
			throw new Exception("Please provide Transfer Request ID prior to performing operation.");
		}
		
		List<String> containers = new ArrayList<String>(200);
		shipmentInfo.getTransferRequestID();		
		
		// True makes any oversized file abort the build with an exception, and the external
		// manifest is deleted, instead of the file being left out silently.
		boolean throwExceptionOnFileExclusion = true;
		
		ShipmentHelper.createContainers(shipmentInfo,
										contactInfo,
										shipmentDir.getAbsolutePath(),
										containerDir.getAbsolutePath(),
										containers,
										throwExceptionOnFileExclusion);		
		
		
	}	
	
}
