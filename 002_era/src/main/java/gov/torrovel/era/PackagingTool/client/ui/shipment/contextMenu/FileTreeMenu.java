package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import gov.torrovel.era.Packager.util.Archiver;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentTreeWorker;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class creates the menu to be displayed in the File Tree
 */
public class FileTreeMenu extends JPopupMenu implements Serializable {

    private static final long serialVersionUID = 3128791509600049047L;
    private JTree fileTree = null;
    private JTree shipmentTree = null;
    private JMenuItem addDocItem = null;

    public FileTreeMenu(JTree tree, JTree shipmentTree) {
        this.fileTree = tree;
        this.shipmentTree = shipmentTree;
        this.init();
    }

    public void init() {
        this.addDocItem = new JMenuItem("Move To ShipmentTree");
        this.addDocItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // This assumes the file tree has a selection. The mouse listener only shows the
                // menu when there is one.
                TreePath path = fileTree.getSelectionPath();

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node instanceof FileTreeNode) {
                    // gets a reference to the shipment tree model
                    DefaultTreeModel shipmentTreeModel = (DefaultTreeModel) FileTreeMenu.this.shipmentTree.getModel();
                    // set up the drop point
                    TreePath parentpath = FileTreeMenu.this.shipmentTree.getSelectionPath();
                    // If nothing is selected in the shipment tree, the drop goes to row 0, the
                    // shipment root.
                    if (parentpath == null) {
                        FileTreeMenu.this.shipmentTree.setSelectionRow(0);
                        parentpath = FileTreeMenu.this.shipmentTree.getSelectionPath();
                    }

                    ShipmentNode shipmentNode = (ShipmentNode) parentpath.getLastPathComponent();
                    // copy the file and its children
                    File file = (File) node.getUserObject();
                    // Threaded, so folder contents are populated in the background.
                    ShipmentTreeWorker worker = new ShipmentTreeWorker(shipmentTreeModel,
                            shipmentNode, file, true);
                    worker.start();
                }
            }
        });
        this.add(this.addDocItem);
    }

    /**
     * This is additional function to change the menu item properties
     * based on the selected node before the menu is displayed.
     *
     * @param invoker the component in which the menu is displayed
     * @param x the x coordinate used to display the menu
     * @param y the y coordinate used to display the menu
     */
    public void show(Component invoker, int x, int y) {
        boolean onRoot = false;

        // get tree
        TreePath path = this.fileTree.getSelectionPath();

        DefaultTreeModel model = (DefaultTreeModel) this.fileTree.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // The file tree root cannot be added, so the item is disabled for it.
        if (node.equals(model.getRoot())) {
            onRoot = true;
        }

        File file = (File) node.getUserObject();
        // This needs a File user object on every selected node, the root included.
        boolean largeFile = Archiver.isFileOversized(file);

        boolean running = ERAProgressBarModel.getInstance().isRunning();

        // Enabled only when idle, the node is not the root, and the file is within the size limit.
        // This mirrors the check in ShipmentTreeWorker.addNodeToTree.
        if (!running && !onRoot && largeFile == false) {
            this.addDocItem.setEnabled(true);
        } else {
            this.addDocItem.setEnabled(false);
        }
        super.show(invoker, x, y);
    }
}
