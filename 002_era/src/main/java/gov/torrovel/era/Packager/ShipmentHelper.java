package gov.torrovel.era.Packager;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.util.Constants;
import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.client.util.ShipmentBuildInfo;
import gov.torrovel.era.PackagingTool.client.util.ShipmentBuilder;
import gov.torrovel.era.PackagingTool.client.util.ShipmentWriter;
import gov.torrovel.era.PackagingTool.client.util.XMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * All split state is static, so only one shipment can be built at a time and concurrent calls
 * interfere. treeRootClone starts with 100 slots and grows when a split needs more.
 */
public class ShipmentHelper {
	
	private static double splitSize  = 0.0d; 
	private static double runningSize = 0.0d;
	private static ShipmentNode[] treeRootClone = new ShipmentNode[100]; 
	private static int treeCloneCounter = 0;
	private static int nodeCount = 0;
	private static ShipmentNode treeRoot = null;
	private static String myShipmentDirectory = "";	

	/**
	 * Splits the shipment directory into manifests by container size and builds the containers.
	 * @param shipmentInfo
	 * @param profileInfo
	 * @param shipmentDirectory
	 * @param dropDirectory
	 * @param manifestDirectory
	 * @param failOnFileExclusion
	 * @param containers
	 * @return always null
	 * @throws Exception
	 */
	public static PopulateNodeVO  createManifest(
										ShipmentInfo shipmentInfo,
										ContactProfile profileInfo,
										String shipmentDirectory,
										String dropDirectory, 
										File manifestDirectory,
										boolean failOnFileExclusion,
										List containers)
		throws Exception {
	
		// The manifest and tree state are reset per run because the split counters are static and
		// carry over from the previous call.
		ShipmentCache.getInstance().reset();
		myShipmentDirectory = shipmentDirectory;
		
		ShipmentNode treeRoot = new ShipmentNode(new File(shipmentDirectory));
		PopulateNodeVO populateVo = treeRoot.populate();
		
		
		// A shipment with no files produces no manifest and no containers, unless files were left
		// out for their size and that fails the run (in createContainers).
		if(populateVo.getFileCount() > 0 || (failOnFileExclusion && populateVo.getOversizedFiles() != null))  {
			
			treeRoot.setAsRootNode();
			
			splitIntoVersions(treeRoot, shipmentInfo.getContainerSizeMB());
	
			File file = new File(dropDirectory);
			FileHelper.createDirectory(file.getAbsolutePath());
	
			// The loop is inclusive: treeCloneCounter is the index of the last manifest, so 3
			// splits give versions 0, 1 and 2. Each version rewrites the same shipment.xml and
			// builds it before the next version overwrites it.
			for (int version = 0; version <= treeCloneCounter; version++) {
				//split up manifest
				ShipmentWriter.export(file.getAbsolutePath()
				+ Constants.FILE_SEPERATOR + "shipment.xml",
				treeRootClone[version], new ArrayList(),
				profileInfo, shipmentInfo, version);
				
				ShipmentBuildInfo shipmentBuildInfo = createContainers(manifestDirectory, populateVo, failOnFileExclusion);
				
				for(Iterator iterator = shipmentBuildInfo.getManifestContainerList().iterator(); iterator.hasNext();) {
					Object eraFile = iterator.next();
					containers.add(eraFile);
				}
			}
		
			
			return null;
			
		}
	
		return null;
	
	}	

	/**
	 * Splits the tree into manifest roots, one per version, whose files each fit the container
	 * size.
	 */
	public static ShipmentNode[] splitIntoVersions(ShipmentNode treeRoot, double containerSizeMB) {
		ShipmentNode nodeClone = null;
		
		//===== START SIZE CHECKING ===
		treeCloneCounter = 0;
		try {
			// Slot 0 is the root with its children removed; breakUpShipments refills it and
			// adds new roots as each size limit is reached.
			treeRootClone[treeCloneCounter] = ShipmentNode.shallowCopy(treeRoot);
			treeRootClone[treeCloneCounter].removeAllChildren();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		splitSize = containerSizeMB;
		Enumeration children = treeRoot.children();
		nodeCount = 0;
		runningSize = 0.0d;
		while (children.hasMoreElements()) {
			XMLNode node  = (XMLNode) children.nextElement();
			try {
				nodeClone = ShipmentNode.shallowCopy(node);
				breakUpShipments(nodeClone, (ShipmentNode)node);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		//====== END SIZE CHECKING ===================
		ShipmentNode[] versions = new ShipmentNode[treeCloneCounter + 1];
		System.arraycopy(treeRootClone, 0, versions, 0, versions.length);
		return versions;
	}

	/**
	 * Creates the manifest with an empty contact profile and the given transfer request id.
	 * @param rtpcrid
	 * @param shipmentDirectory
	 * @param dropDirectory
	 * @param manifestDirectory
	 * @param failOnFileExclusion
	 * @param containers
	 * @return
	 * @throws Exception
	 */
	public static PopulateNodeVO  createManifest(
											String rtpcrid,
											String shipmentDirectory,
											String dropDirectory, 
											File manifestDirectory,
											boolean failOnFileExclusion,
											List containers)
	throws Exception {
	
		ContactProfile profileInfo = new ContactProfile();
		ShipmentInfo shipmentInfo = new ShipmentInfo();
		shipmentInfo.setTransferRequestID(rtpcrid);
		
		PopulateNodeVO populateVo =  createManifest(	shipmentInfo, 
								profileInfo, 
								shipmentDirectory, 
								dropDirectory, 
								manifestDirectory, 
								failOnFileExclusion, 
								containers);	
		
		
		return populateVo;	
		
	}		
	
	
	/**
	 * This is a usage of the shipment Helper where the client can provide their own contact information.
	 * @param shipmentInfo
	 * @param profileInfo
	 * @param shipmentDirectory
	 * @param dropDirectory
	 * @param containers
	 * @param failOnFileExclusion
	 * @throws Exception
	 */
	public static void createContainers(
			ShipmentInfo shipmentInfo,
			ContactProfile profileInfo,
			String shipmentDirectory,
			String dropDirectory,
			List containers,
			boolean failOnFileExclusion)
			throws Exception {
		
		//make sure contact information exists
		if(profileInfo == null) {
			profileInfo = new ContactProfile();
		}		
		
		//create a holding slot for the manifest so it's easy to delete
		File manifestDirectory = new File(dropDirectory);
		
		//create the manifest
		createManifest(shipmentInfo,
				profileInfo, 
				shipmentDirectory,
				dropDirectory, 
				manifestDirectory,
				failOnFileExclusion,
				containers);		
		
	}
	
	/**
	 * After the containers are built remove the external manifest.
	 * @param manifestDirectory
	 */
	private static void deleteExternalManifest(File manifestDirectory) {
		//delete external manifest
		File externalManifest = new File(manifestDirectory.getAbsolutePath()
				+ Constants.FILE_SEPERATOR + "shipment.xml");
		// Encourages the release of lingering file handles before the delete, which can otherwise
		// fail on some platforms.
		System.gc();
		externalManifest.delete();
	}

	/**
	 * This is a usage of the shipment Helper with an empty contact profile.
	 * Provide a valid rtpcrid, source and destination.
	 * 
	 * @param rtpcrid
	 * @param shipmentDirectory
	 * @param dropDirectory
	 * @param containers
	 * @param failOnFileExclusion
	 * @throws Exception
	 */
	public static void createContainers(
			String rtpcrid,
			String shipmentDirectory,
			String dropDirectory,
			List containers,
			boolean failOnFileExclusion)
			throws Exception {	
		
		//create a holding slot for the manifest so it's easy to delete
		File manifestDirectory = new File(dropDirectory);
		
		//create the manifest
		createManifest(
				rtpcrid, 
				shipmentDirectory,
				dropDirectory, 
				manifestDirectory,
				failOnFileExclusion,
				containers);		
	}		
	
	/**
	 * Builds the Containers
	 * @param manifestDirectory
	 * @param populateVo
	 * @param failOnFileExclusion
	 * @return
	 */
	private static ShipmentBuildInfo createContainers(
			File manifestDirectory,
			PopulateNodeVO populateVo,
			boolean failOnFileExclusion
			) throws Exception {
		
		
		//if we are being strict about size restrictions then we do not allow any oversized files
		if(failOnFileExclusion) {
			List excludedfiles = populateVo.getOversizedFiles();
			if(excludedfiles != null && excludedfiles.size() > 0) {
				
				deleteExternalManifest(manifestDirectory);
				
				throw new Exception("Container creation failed. Certain files within the specified shipment directory did not meet packaging tool standards.");
			}
		}
		
		//if we make it here we can build containers
		ShipmentBuilder builder = new ShipmentBuilder(true);
		ShipmentBuildInfo info = builder.build(manifestDirectory.getAbsolutePath() + Constants.FILE_SEPERATOR);
		deleteExternalManifest(manifestDirectory);
		return info;
		
	}	
	
	
	/**
	 * Copies the tree into treeRootClone, starting a new root whenever a file would overflow the
	 * current manifest. Each file goes into its folder's copy in the current manifest; a manifest
	 * started by a split gets the file's parent folders again. Only files count toward a manifest.
	 */
	private static void breakUpShipments(ShipmentNode node, ShipmentNode originalNode) {
		if (node.isLeaf()) {
			boolean space = addToManifest(node);
			if (!space) {
				try {
					treeCloneCounter++;
					if (treeCloneCounter == treeRootClone.length)
						treeRootClone = Arrays.copyOf(treeRootClone, treeCloneCounter * 2);
					treeRootClone[treeCloneCounter] = new ShipmentNode(new File(myShipmentDirectory));
					treeRootClone[treeCloneCounter].setAsRootNode();
					treeRootClone[treeCloneCounter].removeAllChildren();
					// The overflowing file is the first node of the new manifest, and runningSize
					// was already reset to its size.
					nodeCount = 0;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			folderCopy((ShipmentNode) originalNode.getParent()).add(node);
			nodeCount++;
		} else {
			folderCopy(originalNode);
			int childCount = originalNode.getChildCount();
			for (int i = 0; i < childCount; i++) {
				try {
					ShipmentNode anotherNode = ShipmentNode.shallowCopy(originalNode.getChildAt(i));
					breakUpShipments(anotherNode, (ShipmentNode)originalNode.getChildAt(i));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the copy of the given folder in the current manifest, adding it, and its parent
	 * folders, when it is not there yet. The tree's root stands for the manifest's root.
	 */
	private static ShipmentNode folderCopy(ShipmentNode original) {
		if (original.getParent() == null) {
			return treeRootClone[treeCloneCounter];
		}
		ShipmentNode parent = folderCopy((ShipmentNode) original.getParent());
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (((ShipmentNode) parent.getChildAt(i)).getUniqueKey() == original.getUniqueKey()) {
				return (ShipmentNode) parent.getChildAt(i);
			}
		}
		ShipmentNode branch = ShipmentNode.shallowCopy(original);
		parent.add(branch);
		return branch;
	}
	
	/**
	 * Returns false only when the file would reach or pass splitSize and the manifest already
	 * holds nodes. A lone file larger than the limit is still accepted so it is never dropped.
	 * Example: with limit 100 and running 60, a 50 MB file starts a new manifest with running size
	 * 50.
	 */
	private static boolean addToManifest(ShipmentNode node) {
		
		boolean result = true;
		
		if (node.isLeaf()) {
			double thisFilesSize = node.getSize() / 1048576;
			if (splitSize > 0) {
				// The check is strict, so reaching exactly splitSize also splits.
				if (runningSize + thisFilesSize < splitSize) {
					runningSize += thisFilesSize;
				} else {
					if (nodeCount == 0){
						runningSize += thisFilesSize;
					}
					else {
						result = false;
						runningSize = thisFilesSize; 
					}
				}
			} else {
				// With no limit set, the size is only counted for the first node, and everything
				// goes into one manifest.
				if (nodeCount == 0) {
					runningSize += thisFilesSize;
				}
			}
		}
		return result;
	}	
}
