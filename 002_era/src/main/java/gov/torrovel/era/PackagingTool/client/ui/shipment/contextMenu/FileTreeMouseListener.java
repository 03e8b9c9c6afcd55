package gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A class to present a popup menu when a right click is performed in the
 * file tree
 */
public class FileTreeMouseListener extends MouseAdapter {

    private FileTreeMenu fileTreeMenu = null;
    private JTree shipmentTree;

    public FileTreeMouseListener(JTree shipmentTree) {
        super();
        this.shipmentTree = shipmentTree;
    }

    /**
     * When the mouse is pressed, check if this event is a popup trigger
     * and display the popup menu
     * @param evt the mouse event object
     */
    public void mousePressed(MouseEvent evt) {
        // load the menu once only
        if (fileTreeMenu == null) {
            // Created lazily on the first event, bound to whichever tree sent it.
            fileTreeMenu = new FileTreeMenu((JTree) evt.getSource(), this.shipmentTree);
        }
        if (evt.isPopupTrigger()) {
            Component displayComponent = (Component) evt.getSource();
            int posX = evt.getX();
            int posY = evt.getY();
            TreePath path = null;
            JTree tree = (JTree) evt.getSource();
            // If x and y are -1, then menu is triggered from a keystroke
            if ((evt.getX() == -1) && (evt.getY() == -1)) {
                path = tree.getSelectionPath();  // get selected tree path
                displayComponent = displayComponent.getParent();
                posX = 10;
                posY = 10;
            } else {
                // find the row that was clicked on and select it
                int row = tree.getRowForLocation(evt.getX(), evt.getY());
                // A click outside any row gives -1, which clears the selection. The path then
                // becomes null and no menu is shown.
                tree.setSelectionInterval(row, row);
                path = tree.getSelectionPath();  // get selected tree path
            }
            if ((path != null) && (fileTreeMenu != null)) {
                fileTreeMenu.show(displayComponent, posX, posY);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        this.mousePressed(e);
    }
}
