package gov.torrovel.era.PackagingTool.client.models.helper;

import gov.torrovel.era.Packager.PopulateNodeVO;
import gov.torrovel.era.Packager.util.Archiver;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview.ERAFileSystemView;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.File;

import javax.swing.tree.TreeNode;

/**
 * Static helpers that build shipment subtrees from the file system and keep directory sizes
 * consistent.
 */
public class ShipmentNodeHelper
{

	/**
     * Increments the size of all directory nodes above the given node.
     * 
     * @param node Node to increment its parent's size.
     * @param size Size to be added to parent node.
     */
    public static void incrementParentSize(TreeNode node, double size)
    {
        ShipmentNode shipmentNode = null;
        // Walks every ancestor up to the root; non-ShipmentNode ancestors are skipped but still
        // traversed.
        TreeNode treeNode = node.getParent();
        if (treeNode != null)
        {
            if (treeNode instanceof ShipmentNode)
            {
                shipmentNode = (ShipmentNode) treeNode;
                shipmentNode.setSize(shipmentNode.getSize() + size);
            }
            incrementParentSize(treeNode, size);
        }
    }
    
    /**
     * Decrements the size of all directory nodes above the given node.
     * 
     * @param node Node to decrement its parent's size.
     * @param size Size to be deducted to parent node.
     */
    public static void decrementParentSize(TreeNode node, double size)
    {
        ShipmentNode shipmentNode = null;
        // Mirror of incrementParentSize; e.g. removing a 10-byte file under a/b subtracts 10 from
        // both b and a.
        TreeNode treeNode = node.getParent();
        if (treeNode != null)
        {
            if (treeNode instanceof ShipmentNode)
            {
                shipmentNode = (ShipmentNode) treeNode;
                shipmentNode.setSize(shipmentNode.getSize() - size);
            }
            decrementParentSize(treeNode, size);
        }
    }
    
    /**
     * Populates a directory node with all its subdirectories and files.
     * Increments parents node directory sizes.
     * 
     * @param directory Directory to add to Jtree.
     * @param parentNode Parent node that contains the directory.
     * 
     * @return VO object containing processing counts.
     */
    public static PopulateNodeVO populateDirectoryNode(File directory,
            ShipmentNode parentNode)
    {
        return populateDirectoryNode(directory, parentNode, null);
    }
    
    /**
     * Populates a directory node with all its subdirectories and files.
     * Increments parents node directory sizes. Use populateVO to keep track
     * of counts from multiple directories added.
     * 
     * @param directory Directory to add to Jtree.
     * @param parentNode Parent node that contains the directory.
     * @param populateVO  Passed in VO object containing processing counts.
     * 
     * @return VO object containing the passed in VO object counts and new processing
     *         counts.
     */
    public static PopulateNodeVO populateDirectoryNode(File directory,
            ShipmentNode parentNode, PopulateNodeVO populateVO)
    {
        // A null VO starts fresh counts; passing one in accumulates across several directories.
        if (populateVO == null)
        {
            populateVO = new PopulateNodeVO();
        }
        ShipmentNode node = null;
        File[] dirEntries = ERAFileSystemView.getInstance().getFiles(directory,
                false);

        if (dirEntries != null && dirEntries.length > 0)
        {
            boolean isEmptyDirectory = true;
            for (int i = 0; i < dirEntries.length; i++)
            {
                node = new ShipmentNode(dirEntries[i]);
                // Seeds the child with the parent's relative path; the node's own relative path
                // must be set before addNode, since the cache is keyed by it.
                node.setRelativePath(parentNode.getRelativePath());

                if (dirEntries[i].isFile())
                {
                    String filename = dirEntries[i].getAbsolutePath();
                    // Oversized files are reported but left out of the tree and cache, yet still
                    // mark the directory as non-empty.
                    if (Archiver.isFileOversized(dirEntries[i]))
                    {
                    	PackagerLogger.warn("File Size Restriction Violation. Filename: " + filename);
                        populateVO.addOversizedFiles(filename);
                    }
                    else
                    {
                        parentNode.add(node);
                        // Only the immediate parent is grown here; sizes reach higher ancestors as
                        // each recursive level adds its child's accumulated size.
                        parentNode.setSize(parentNode.getSize() + node.getSize());
                        ShipmentCache.getInstance().addNode(node);
                        populateVO.addFileCount(1);
                    }
                    isEmptyDirectory = false;
                }
                else
                {
                    // A subdirectory is attached only if the recursion added at least one file, so
                    // trees holding only empty or oversized content are dropped.
                    int filesBeforeDirectory = populateVO.getFileCount();
                    populateVO = ShipmentNodeHelper.populateDirectoryNode(dirEntries[i],
                            node, populateVO);
                    if (filesBeforeDirectory < populateVO.getFileCount())
                    {
                        parentNode.add(node);
                        parentNode.setSize(parentNode.getSize() + node.getSize());
                        isEmptyDirectory = false;
                    }
                }
            }
            if (isEmptyDirectory)
            {
                populateVO.addEmptyFolder(directory.getAbsolutePath());
            }
        } 
        else 
        {
            // An unreadable or empty listing counts as an empty folder only when the directory
            // exists on disk.
            if (directory.exists())
            {
                populateVO.addEmptyFolder(directory.getAbsolutePath());
            }
        }
        return populateVO;
    }
    
}
