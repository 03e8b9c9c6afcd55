/*
 * Copies three values from UIMessages into JVM system properties on construction, and supplies the
 * shipment and property component models to the inherited framework through initModelInterfaces.
 */
package gov.torrovel.era.PackagingTool.client.models;

import gov.torrovel.era.PackagingTool.client.framework.AbstractPackageModel;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

/**
 * 
 * Acts as the main model for Package Tool component models
 *
 */
public class PackageModel extends AbstractPackageModel {
	
	public PackageModel() throws Exception {
		
		// Initialize all the system properties
		String fileSizeRestriction  = UIMessages.getMessage("packager.file.size.restriction.mb");
		// System.setProperty rejects a null value with NullPointerException, so each key must
		// resolve to a message.
		System.setProperty("packager.file.size.restriction.mb", fileSizeRestriction);
		
		String licenseKey = UIMessages.getMessage("ipworks.runtime.license");
		System.setProperty("ipworks.runtime.license", licenseKey);
		
		String packagerVersion = UIMessages.getMessage("packager.version");
		System.setProperty("packager.version", packagerVersion);
        
    }

	/**
	 * Initialize component models
	 */
	protected void initModelInterfaces() {
		
		// Both models go into fields inherited from AbstractPackageModel.
		this.shipmentModel = new ShipmentModel();
		this.propertyModel = new PropertyModel();

	}

}
