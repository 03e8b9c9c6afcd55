/*
 * Holds the shipment tree, the associated-documentation table and the shared ShipmentCache, and
 * saves or restores all three together as a session of three serialized files named from a
 * directory and prefix. Opening reads every file into temporaries and installs them only when all
 * three succeed; otherwise it restores the cache instance captured beforehand and throws.
 * buildShipment hands the current tree root and documentation rows, with contact and shipment
 * info, to a ShipmentWorker, and validateShipmentInfo checks required fields.
 */
package gov.torrovel.era.PackagingTool.client.models;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.IShipmentModel;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.shipment.AssociatedDocTableModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentTreeModel;
import gov.torrovel.era.PackagingTool.client.util.ShipmentWorker;
import gov.torrovel.era.PackagingTool.client.util.XMLNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 
 * This class is responsible for saving and opening the shipment tree, 
 * shipment cache and create objects which manages the shipment tree and associated 
 * doc table.
 * 
 * Creates shipment
 *
 */
public class ShipmentModel implements IShipmentModel {

	private ShipmentTreeModel treeModel = null;
	private AssociatedDocTableModel tableModel = null;
	/**
	 * Taken from ShipmentCache.getInstance rather than constructed, so it is the instance shared
	 * through that class.
	 */
	private ShipmentCache shipmentCache = null;
	/**
	 * Each name follows the caller's prefix and an underscore: dirPath "/s/" and prefix "a" give
	 * "/s/a_shipment.ser", "/s/a_cache.ser" and "/s/a_associated.ser", so dirPath must end with a
	 * separator.
	 */
	private static final String SHIPMENT_TREE_MODEL_SAVE_NAME = "shipment.ser";
	private static final String SHIPMENT_CACHE_MODEL_SAVE_NAME = "cache.ser";
	private static final String ASSOCIATED_DOC_MODEL_SAVE_NAME = "associated.ser";
	
	public ShipmentModel() {
		
		treeModel = new ShipmentTreeModel();
		tableModel = new AssociatedDocTableModel();
		shipmentCache = ShipmentCache.getInstance(); 
		
	}
	
	/**
	 * Fetch the shipment tree model
	 */
	public Object getShipmentFileModel(){
		return treeModel;
	}


	/**
	 * Fetch the associated doc table model
	 */
	public Object getAssociateDocModel() {
		return tableModel;
	}

	/**
	 * Reset the data model
	 */
	public void resetDataModel() {
		
		tableModel = new AssociatedDocTableModel();
		treeModel = new ShipmentTreeModel();
		// The cache is cleared in place, while the two models are replaced.
		shipmentCache.reset();
		
	}
	
	/**
	 * Convenience function.
	 * Serializes shipment tree, cache and doc table.
	 * This allows for a session to be saved.
	 */
	public void saveDataModel(String dirPath, String namePrefix) throws Exception {
		
		// Save tree model
		FileOutputStream fos = null;
		// All three writes reuse these stream variables; each finally nulls them, so if a later
		// open fails its finally does not close an earlier stream again.
		ObjectOutputStream oos = null;
    	try {
    		fos = new FileOutputStream(dirPath + namePrefix + 
    				"_" + SHIPMENT_TREE_MODEL_SAVE_NAME);
			oos = new ObjectOutputStream(fos);
			// Only the root node is serialized; openDataModel puts it back into the existing tree
			// model.
			ShipmentNode rootNode = (ShipmentNode)treeModel.getRoot();
			oos.writeObject(rootNode);
			PackagerLogger.info("Saved shipment tree");
		} catch(Exception e) {
			String errMsg = UIMessages.getMessage("ERROR_SAVE_SHIPMENT_TREE");
			PackagerLogger.warn(errMsg, e);
			// A failure stops the save, so later files are not written and any earlier ones from
			// this call stay on disk.
			throw new Exception(errMsg);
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
		
		// Save cache model
		try {
			fos = new FileOutputStream(dirPath + namePrefix + 
					"_" + SHIPMENT_CACHE_MODEL_SAVE_NAME);
			oos = new ObjectOutputStream(fos);
			// The whole cache object is written, so it and everything it references must be
			// serializable.
			oos.writeObject(shipmentCache);
			PackagerLogger.info("Saved shipment cache");
		} catch(Exception e) {
			String errMsg = UIMessages.getMessage("ERROR_SAVE_SHIPMENT_CACHE");
			PackagerLogger.warn(errMsg, e);
			throw new Exception(errMsg);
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
		
		// Save associated doc table model
		try {
			fos = new FileOutputStream(dirPath + namePrefix + 
					"_" + ASSOCIATED_DOC_MODEL_SAVE_NAME);
			oos = new ObjectOutputStream(fos);
			// Unlike the tree, the table model object itself is serialized.
			oos.writeObject(tableModel);
			PackagerLogger.info("Saved associated documentation table");
		} catch(Exception e) {
			String errMsg = UIMessages.getMessage("ERROR_SAVE_ASSOCIATE_DOC");
			PackagerLogger.warn(errMsg, e);
			throw new Exception(errMsg);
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
	 * Opens a saved session from disk.
	 */
	public void openDataModel(String dirPath, String namePrefix) throws Exception {
		
		FileInputStream f = null;
		ObjectInputStream s = null;
		boolean success = true;
		// Results are held in temporaries, so the live tree and table stay untouched unless every
		// read succeeds.
		ShipmentCache tempShipmentCache = null;
		// Reading the cache makes it the singleton, so a failed open puts this one back.
		ShipmentCache previousCache = ShipmentCache.getInstance();
		ShipmentNode tempRootNode = null;
		AssociatedDocTableModel tempTableModel = null;
		
		// Open tree model
    	try {
    		f = new FileInputStream(dirPath + namePrefix + 
    				"_" + SHIPMENT_TREE_MODEL_SAVE_NAME);
			s = new ObjectInputStream(f);
			tempRootNode = (ShipmentNode)s.readObject();
			PackagerLogger.info("Successfully retrieved saved shipment tree");
    	} catch(Exception e) {
    		// A failure only clears success; the remaining files are still read, so every problem
    		// is logged before the single exception.
    		success = false;
    		PackagerLogger.warn("Problem retrieving saved shipment tree", e);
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
    	
    	// Open cache model
    	try {
    		f = new FileInputStream(dirPath + namePrefix + 
    				"_" + SHIPMENT_CACHE_MODEL_SAVE_NAME);
			s = new ObjectInputStream(f);
			tempShipmentCache = (ShipmentCache)s.readObject();
			PackagerLogger.info("Successfully retrieved saved shipment cache");
    	} catch(Exception e) {
    		success = false;
    		PackagerLogger.warn("Problem retrieving saved shipment cache", e);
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
    	
    	// Open associated doc table model
    	try {
    		f = new FileInputStream(dirPath + namePrefix + 
    				"_" + ASSOCIATED_DOC_MODEL_SAVE_NAME);
			s = new ObjectInputStream(f);
			tempTableModel = (AssociatedDocTableModel)s.readObject();
			PackagerLogger.info("Successfully retrieved saved associated documentation table");
    	} catch(Exception e) {
    		success = false;
    		PackagerLogger.warn("Problem retrieving saved associated documentation table", e);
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
    	
    	// All three reads must succeed; one missing or corrupt file rejects the whole session.
    	if(success) {
    		tableModel = tempTableModel;
    		shipmentCache = tempShipmentCache;
    		// The field ends up as whatever ShipmentCache.getInstance returns after the reads,
    		// keeping it in step with the shared instance.
    		shipmentCache = ShipmentCache.getInstance();
    		// The tree model object is kept and only its root changes, so a reference obtained
    		// earlier from getShipmentFileModel still shows the session; the table model, by
    		// contrast, is a new object.
    		treeModel.setRoot(tempRootNode);
    		treeModel.reload();
    	} else {
    		ShipmentCache.setInstance(previousCache);
			// The message comes from UIMessages; the individual causes were only logged.
			throw new Exception(UIMessages.getMessage("ERROR_OPEN_SESSION"));
		}
		
	}
	
	/**
	 * Starts a worker that builds the shipment in the given directory
	 */
	public void buildShipment(String rootDirectory, ContactProfile profileInfo, ShipmentInfo shipmentInfo) 
																								throws Exception {
		
		System.out.println("TZIP64 - 4.1");
		
		// Cast to XMLNode here, so the root must be of that type as well as the ShipmentNode that
		// sessions save.
		XMLNode treeRoot = (XMLNode)treeModel.getRoot();
		List docList = tableModel.getDocumentationRows();
		
		// An absent root or one with no children stops the build before any worker is created.
		if(treeRoot == null || treeRoot.getChildCount() == 0) {
			throw new Exception("WARNING_EMPTY_SHIPMENT_TREE");
		}
		
		// Starting the worker is the last step; this method does not check its outcome.
		ShipmentWorker worker = new ShipmentWorker(rootDirectory, treeRoot, docList, profileInfo, shipmentInfo);
		worker.start();
		
	}
	
	/**
	 * Validate shipment information
	 */
	public void validateShipmentInfo(ContactProfile profileInfo, ShipmentInfo shipmentInfo)throws Exception  {
		
		// Shipment info is checked first, so when both are incomplete only the shipment error is
		// reported; a null argument throws NullPointerException.
		if(shipmentInfo.missingRequiredField()) {
			throw new Exception("ERROR_MISSING_RTPCR_FIELDS");
		} 
		
		if(profileInfo.missingRequiredField()) {
			throw new Exception("ERROR_MISSING_CONTACTINFO_FIELDS");
		}
	
	}

}
