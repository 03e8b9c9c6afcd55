package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Listens for mouse and mouse motion events that occur inside the shipment tree
 * 
 * 
 */
public class ShipmentTreeMouseListener extends MouseAdapter
{
    // ///////////////////////////
    // Members
    // ///////////////////////////

    /** Pop-up Menu */
    private ShipmentTreeMenu shipmentTreeMenu = null;

    /** Shipment Tree */
    private JTree shipmentTree = null;

    /**
     * Table that the pop-up menu is built with. It is passed through unchanged and may be null.
     */
    private JTable associateDocTable = null;

    // ///////////////////////////
    // Constructors
    // ///////////////////////////

    /**
     * Constructor
     */
    public ShipmentTreeMouseListener(final JTree tree, final JTable table)
    {
        // Either argument may be null. A null tree makes mousePressed take the tree from the event
        // source instead.
        associateDocTable = table;
        shipmentTree = tree;
    }

    // ///////////////////////////
    // MouseAdapter Methods
    // ///////////////////////////

    /**
     * Displays the ShipmentTreeMenu
     */
    @Override
    public void mousePressed(final MouseEvent evt)
    {
        // Set below from the tree's current selection. The menu is shown only when it ends up
        // non-null.
        TreePath[] path;
        // Becomes true when the clicked row is already part of the selection, so a multiple
        // selection is kept.
        boolean select = false;

        // If the menu has not been created yet create it.
        if (shipmentTreeMenu == null)
        {
            // The menu is created once, on the first press, and reused after that. Without a tree
            // from the constructor, the event source must be a JTree or the cast fails.
            if (this.shipmentTree == null)
            {
                shipmentTreeMenu = new ShipmentTreeMenu((JTree) evt.getSource(), associateDocTable);
            }
            else
            {
                shipmentTreeMenu = new ShipmentTreeMenu(shipmentTree, associateDocTable);
            }
        }

        // If the mouse event did cause the menu to be displayed, display it.
        if (evt.isPopupTrigger())
        {
            // Where the menu is anchored. The (-1, -1) branch below replaces it with its parent.
            Component displayComponent = (Component) evt.getSource();
            int posX = evt.getX();
            int posY = evt.getY();

            if (this.shipmentTree == null)
            {
                TreePath pathToSelect = null;
                shipmentTree = ((JTree) evt.getSource());
            }

            // Displays the Menu at the correct screen location.
            // This is a bit funky but is based on what row of the tree
            // was selected.
            path = shipmentTree.getSelectionPaths();

            // Coordinates of (-1, -1) are not a point in the tree. In that case the menu is placed
            // at a fixed offset of 10, 10 inside the parent component.
            if ( (posX == -1) && (posY == -1))
            {
                displayComponent = displayComponent.getParent();
                posX = 10;
                posY = 10;
            }
            else
            {
                // getRowForLocation returns -1 when the point is not over any row.
                int row = shipmentTree.getRowForLocation(posX, posY);

                // Check if the current row is part of the selection. 
                // If yes then display the selection. 
                if (path != null)
                {
                    // Checks every selected path against the clicked row. If any of them matches,
                    // the selection is left as it is.
                    for (int i = 0; i < path.length; i++)
                    {
                        if (shipmentTree.getRowForPath(path[i]) == row)
                        {
                            select = true;
                        }
                    }
                }

                // If row is not selected then it becomes the new selection.
                if (!select)
                {
                    // Replaces the whole selection with just the clicked row, so the menu acts on
                    // the row under the pointer.
                    shipmentTree.setSelectionInterval(row, row);
                    path = shipmentTree.getSelectionPaths();
                }
                else
                {
                	// We want to keep the multiple selection.
                    path = shipmentTree.getSelectionPaths();
                }


            }
            // Nothing is shown when the tree has no selection.
            if ((path != null) && (shipmentTreeMenu != null))
            {
                shipmentTreeMenu.show(displayComponent, posX, posY);
            }
        }
    }

    /**
     * Swing reports the pop-up trigger on press on some platforms and on release on others.
     * Forwarding the release here lets the menu open on both.
     */
    @Override
    public void mouseReleased(final MouseEvent e)
    {
        mousePressed(e);
    }
}
