package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.AssociatedDocTableModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * This class creates the menu to be displayed in the Associated Documentation
 * table.
 */
public class AssociatedDocTableMenu extends JPopupMenu implements Serializable {

    private static final long serialVersionUID = 3935288105418109655L;
    private JTable associatedDocTable = null;
    private JMenuItem deleteItem = null;

    public AssociatedDocTableMenu(JTable table) {
        this.associatedDocTable = table;
        this.init();
    }

    private void init() {
        this.deleteItem = new JMenuItem("Remove From Associated Documentation");
        this.deleteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The selected row is read when the item is clicked. If getNodeAtRow returns null,
                // nothing happens.
                int row = AssociatedDocTableMenu.this.associatedDocTable.getSelectedRow();
                AssociatedDocTableModel model = (AssociatedDocTableModel) AssociatedDocTableMenu.this.associatedDocTable.getModel();
                ShipmentNode node = model.getNodeAtRow(row);
                if (node != null) {
                    int userResponse = UIMessages.showConfirmationMessage("You have selected to remove " + node.getName() + " from the Associated Documentation. \n"
                            + "This file will not be included in the Associated Documentation. \n"
                            + "Select OK to continue or Cancel to return "
                            + "to the document.");
                    if (userResponse == JOptionPane.OK_OPTION) {
                        // The node returned by the model is what gets evicted from the cache. That
                        // keeps the cache in step with the table.
                        node = model.removeNodeFromRow(row);
                        ShipmentCache.getInstance().removeNode(node);
                    }
                }
            }
        });
        this.add(this.deleteItem);
    }

    /**
     * This is additional functionality to change the menu item properties
     * before the menu is displayed.
     *
     * @param invoker the component in which the menu is displayed
     * @param x the x coordinate used to display the menu
     * @param y the y coordinate used to display the menu
     */
    public void show(Component invoker, int x, int y) {
        boolean running = ERAProgressBarModel.getInstance().isRunning();
        // Removal is blocked while a tree worker is running, so the table and cache are not
        // changed during population.
        this.deleteItem.setEnabled(!running);
        super.show(invoker, x, y);
    }
}
