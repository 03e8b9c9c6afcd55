package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the file-system tree: a file or folder, equal to another node of the same file.
 */
public class FileTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public FileTreeNode(File file) {
        super(file);
    }

    /**
     * The file's name, or its path for a root, which has no name.
     */
    public String toString() {
        File file = (File) getUserObject();
        // For a root such as "C:\" the name is empty, so the path is shown instead.
        return file.getName().length() > 0 ? file.getName() : file.getPath();
    }

    public boolean equals(Object other) {
        // Two nodes for the same File are equal wherever they sit in the tree, and hashCode
        // follows the same File.
        return other instanceof FileTreeNode && getUserObject().equals(((FileTreeNode) other).getUserObject());
    }

    public int hashCode() {
        return getUserObject().hashCode();
    }
}
