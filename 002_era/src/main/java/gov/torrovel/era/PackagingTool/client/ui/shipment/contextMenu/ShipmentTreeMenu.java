/*
 * Builds the shipment tree's right-click menu, whose single item removes the selected nodes from
 * the shipment. The action asks for confirmation once, then for each selected non-root
 * ShipmentNode subtracts its size from its ancestors, detaches it from the tree model and clears
 * its leaves from ShipmentCache. Before the menu opens, show disables the item while the shared
 * progress model is running or when the first selected node is the root.
 */
package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentNodeHelper;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentTreeWorker;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class creates the menu to be displayed.
 */
public class ShipmentTreeMenu extends JPopupMenu implements Serializable {

    private static final long serialVersionUID = 5103042861304186067L;
    private JTree shipmentTree = null;
    private JTable associatedDocTable = null;
    private JMenuItem addDocItem = null;
    private JMenuItem deleteItem = null;

    public ShipmentTreeMenu(JTree tree, JTable table) {
        this.shipmentTree = tree;
        this.associatedDocTable = table;
        this.init();
    }

    public void init() {
        this.deleteItem = new JMenuItem("Remove From Shipment");
        this.deleteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The answer is taken once before the loop, so it applies to every selected path.
                // On Cancel the loop still runs, but it only reports any selected root.
                int userResponse = UIMessages.showConfirmationMessage("You have selected to remove the selected file(s) from the shipment. \n"
                        + "This file(s) will not be included in the shipment. \n"
                        + "Select OK to continue or Cancel to return to the document.");

                TreePath[] path = ShipmentTreeMenu.this.shipmentTree.getSelectionPaths();
                DefaultTreeModel model = (DefaultTreeModel) ShipmentTreeMenu.this.shipmentTree.getModel();
                for (int i = 0; i < path.length; i++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[i].getLastPathComponent();
                    if (node instanceof ShipmentNode) {
                        ShipmentNode shipmentNode = (ShipmentNode) node;
                        // A root in a multiple selection gets the ERROR_SHIPMENT_ROOT message and
                        // is skipped, while the other selected nodes are still removed.
                        if (!node.equals(model.getRoot())) {
                            if (userResponse == JOptionPane.OK_OPTION) {
                                // remove the node and decrement the parent sizes
                                double size = shipmentNode.getSize();
                                // The size is subtracted while the node is still attached to its
                                // parent. After removeNodeFromParent it would no longer sit under
                                // its old ancestors.
                                ShipmentNodeHelper.decrementParentSize(shipmentNode, size);
                                model.removeNodeFromParent(node);
                                // The cache is cleared after the tree removal; removeNodeFromCache
                                // recurses through directories and removes only leaf nodes, since
                                // only leaves are cached.
                                ShipmentTreeWorker.removeNodeFromCache((ShipmentNode) node);
                            }
                        } else {
                            UIMessages.showMessage("ERROR_SHIPMENT_ROOT", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
        this.add(this.deleteItem);
    }

    /**
     * This is additional functionality to change the menu item properties
     * based on the selected node before the menu is displayed.
     *
     * @param invoker the component in which the menu is displayed
     * @param x the x coordinate used to display the menu
     * @param y the y coordinate used to display the menu
     */
    public void show(Component invoker, int x, int y) {
        boolean onRoot = false;

        // get selected tree path
        TreePath path = this.shipmentTree.getSelectionPath();

        DefaultTreeModel model = (DefaultTreeModel) this.shipmentTree.getModel();
        // getSelectionPath gives only the first selected path, so only that node is checked here
        // for being the root.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node.equals(model.getRoot())) {
            onRoot = true;
        }

        boolean running = ERAProgressBarModel.getInstance().isRunning();

        boolean enabledMenu = true;
        // The progress model is running while ShipmentTreeWorker.construct populates a dropped
        // folder, so removal is blocked during that time.
        if (running || onRoot) {
            enabledMenu = false;
        }
        this.deleteItem.setEnabled(enabledMenu);

        super.show(invoker, x, y);
    }
}
