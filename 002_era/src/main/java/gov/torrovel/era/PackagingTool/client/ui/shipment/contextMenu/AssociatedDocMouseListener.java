package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A class to present a popup menu when a right click is performed in the
 * associated documentation table
 */
public class AssociatedDocMouseListener extends MouseAdapter {

    private AssociatedDocTableMenu menu;	

    /**
     * When the mouse is pressed, check if this event is a popup trigger
     * and display the popup menu 
     * @param evt the mouse event object
     */
    public void mousePressed(MouseEvent evt) {
        // The listener must be attached to a JTable, since the source is cast to one. The menu is
        // bound to the first table that sends an event.
        JTable table = (JTable) evt.getComponent();
        // load the menu once only
        if (this.menu == null) {
            menu = new AssociatedDocTableMenu(table);
        }

        if (evt.isPopupTrigger()) {
            Component displayComponent = (Component) evt.getSource();
            int posX = evt.getX();
            int posY = evt.getY();
            // If x and y are -1, then menu is triggered from a keystroke
            if ((evt.getX() == -1) && (evt.getY() == -1)) {
                displayComponent = displayComponent.getParent();
                posX = 10;
                posY = 10;
            } else {
                // find the row that was clicked on and select it
                int row = table.rowAtPoint(evt.getPoint());
                if (row != -1) {
                    table.setRowSelectionInterval(row, row);
                } else {
                    table.clearSelection();
                }
            }
            // The menu only appears if a row is selected, so a click on empty space shows nothing.
            if (table.getSelectedRow() != -1) {
                menu.show(displayComponent, posX, posY);
            }
        }
    }

    /**
     * Delegates to mousePressed so that platforms which trigger popups on release also work.
     */
    public void mouseReleased(MouseEvent evt) {
        this.mousePressed(evt);
    }
}
