package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.Packager.ShipmentHelper;
import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;
import gov.torrovel.era.remoteapps.common.swing.backport.SwingWorker;

import java.io.File;
import java.util.List;

/**
 * Builds the sealed containers of the shipment tree in the background: the tree is split into
 * versions by the container size, as ShipmentHelper splits it, and each version that holds a
 * file gets its manifest and containers.
 */
public class ShipmentWorker extends SwingWorker {

    private String rootDirectory;
    private XMLNode treeRoot;
    private List docList;
    private ContactProfile profileInfo;
    private ShipmentInfo shipmentInfo;

    public ShipmentWorker(String rootDirectory, XMLNode treeRoot, List docList, ContactProfile profileInfo,
            ShipmentInfo shipmentInfo) {
        this.rootDirectory = rootDirectory;
        this.treeRoot = treeRoot;
        this.docList = docList;
        this.profileInfo = profileInfo;
        this.shipmentInfo = shipmentInfo;
    }

    /**
     * Runs on the background thread started by SwingWorker.start.
     */
    public Object construct() {
        // The model is started before any work and stopped in the finally below. Drops are
        // therefore refused for the whole run and allowed again after a failure.
        ERAProgressBarModel.getInstance().start();
        // Names the step in progress, so the error message says whether the manifest or the
        // containers failed.
        String failure = UIMessages.ERROR_MANIFEST_BUILD;
        try {
            // Each version is a tree of its own, cut to the container size.
            ShipmentNode[] versions = ShipmentHelper.splitIntoVersions((ShipmentNode) treeRoot, shipmentInfo.getContainerSizeMB());
            // One manifest path serves every version. It is written, built from and deleted in
            // turn.
            File manifest = new File(rootDirectory + Constants.SHIPMENT_TREE_MANIFEST);
            for (int version = 0; version < versions.length; version++) {
                // A version with no leaf gets neither a manifest nor containers. The index passed
                // on stays the version's own, so the numbers may skip.
                if (!holdsFile(versions[version])) {
                    continue;
                }
                failure = UIMessages.ERROR_MANIFEST_BUILD;
                ShipmentWriter.export(manifest.getPath(), versions[version], docList, profileInfo, shipmentInfo, version);
                failure = UIMessages.ERROR_CONTAINER_BUILD;
                try {
                    new ShipmentBuilder(true).build(rootDirectory);
                } finally {
                    // The manifest is deleted even when the build fails, so none is left in the
                    // root directory.
                    manifest.delete();
                }
            }
            // Shown only after every version is built.
            UIMessages.showMessage(UIMessages.INFO_SUCCESS_GEN_CONTAINER, UIMessages.INFORMATION);
        } catch (Exception e) {
            PackagerLogger.error(e.getMessage(), e);
            // Shows the failed step's message, then the exception's own.
            UIMessages.showMessage(UIMessages.getMessage(failure) + "\n" + e.getMessage(), UIMessages.ERROR, null, true);
        } finally {
            ERAProgressBarModel.getInstance().stop();
        }
        return null;
    }

    /**
     * Searches depth-first and stops at the first leaf.
     */
    private static boolean holdsFile(ShipmentNode node) {
        if (node.isLeaf()) {
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (holdsFile((ShipmentNode) node.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
