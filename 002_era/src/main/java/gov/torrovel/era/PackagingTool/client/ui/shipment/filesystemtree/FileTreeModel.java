package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree;

import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview.ERAFileSystemView;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview.IFileSystemView;

import java.io.File;
import java.io.Serializable;

import javax.swing.tree.DefaultTreeModel;

/**
 * File System Tree Model.
 * 
 * 
 */
public class FileTreeModel extends DefaultTreeModel implements Serializable
{
    /**
     * Fixed serial version. Changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 913089989491965122L;

    /**
     * Passed to the file system view on every listing. It is never changed from false here.
     */
    private boolean useFileHiding = false;

    private IFileSystemView fsv = null;

    /**
     * Constructor.
     * 
     */

    public FileTreeModel()
    {
        // DefaultTreeModel accepts a null root. The real root is assigned just below, once the
        // view exists.
        super(null);

        fsv = ERAFileSystemView.getInstance();

        // The root wraps the view's pseudo-root, not a real directory.
        root = new FileTreeNode(fsv.getRoot());

    }

    /**
     * Returns the number of children given a parent (used as the TreeNode).
     * 
     * @return int the number of children given a TreeNode.
     */
    @Override
    public int getChildCount(final Object parent)
    {
        // Every call lists the directory again. Counts and children reflect the file system at the
        // moment of the call, not a cached snapshot.
        final Object parentFile = ((FileTreeNode) parent).getUserObject();

        final File[] children = fsv.getFiles((File) parentFile, useFileHiding);

        int count = 0;
        // The view returns null for a missing or unreadable directory. That node then shows no
        // children.
        if (children != null)
        {
            count = children.length;
        }

        return count;
    }

    /**
     * Returns the a child given a parent (used as the TreeNode) and a good old
     * int.
     * 
     * @return Object the child of a parent given a TreeNode and a good old int.
     */
    @Override
    public Object getChild(final Object parent, final int childIndex)
    {
        final Object parentFile = ((FileTreeNode) parent).getUserObject();

        final File[] children = fsv.getFiles((File) parentFile, useFileHiding);

        // A fresh node is built on every call, so the tree never receives the same node object
        // twice for one file.
        final File child = children[childIndex];

        return new FileTreeNode(child);
    }

    /**
     * Returns the index of a child given a parent and a child (all used as
     * TreeNodes).
     * 
     * @return int the index of a child given a parent and a child (all used
     *         as TreeNodes).
     */
    @Override
    public int getIndexOfChild(final Object parent, final Object child)
    {
        final Object parentFile = ((FileTreeNode) parent).getUserObject();

        final Object childFile = ((FileTreeNode) child).getUserObject();

        final File parentDir = (File) parentFile;

        final File childDir = (File) childFile;

        // A child that is no longer in the listing reports -1.
        int indexOfChild = -1;

        final File[] children = fsv.getFiles(parentDir, useFileHiding);

        // A vanished parent directory lists nothing.
        final int limit = children == null ? 0 : children.length;

        for (int i = 0; i < limit; i++)
        {
            // Finds match of child.
            if (childDir.equals(children[i]))
            {
                indexOfChild = i;
                break;
            }
        }

        return indexOfChild;
    }

    /**
     * Return the root.
     * 
     * @return Object the root node.
     */
    @Override
    public Object getRoot()
    {
        return root;
    }

    /**
     * Check if a given node is a leaf of the tree.
     * 
     * @return whether the given node (object) is a leaf of the tree.
     */
    @Override
    public boolean isLeaf(final Object node)
    {

        final Object nodeFile = ((FileTreeNode) node).getUserObject();

        final File file = (File) nodeFile;

        // If this node is root then return false.
        if (fsv.isRoot(file))
        {
            // Roots are always expandable. The pseudo-root is not a real file, and a drive with no
            // listing must still not appear as a leaf.
            return false;
        }

        // Otherwise, return true if the current node is a regular file,
        // false otherwise.
        return file.isFile();
    }
}
