package gov.torrovel.era.PackagingTool.client.ui.shipment;

import gov.torrovel.era.Packager.PopulateNodeVO;
import gov.torrovel.era.Packager.util.Archiver;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentNodeHelper;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;
import gov.torrovel.era.remoteapps.common.swing.backport.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;

/**
 * A worker to populate a tree with details from the selected source
 */
public class ShipmentTreeWorker extends SwingWorker {

    /**
     * Shared singleton progress model, so workers, menus and other parts of the UI all see the
     * same running state.
     */
    private ERAProgressBarModel progressBarModel;

    DefaultTreeModel shipmentTreeModel = null;
    ShipmentNode shipmentNode = null;
    private DropPoint shipmentDropPoint = null;
    boolean threaded = false;

    /**
     * Creates a new shipment tree worker
     *
     * @param model the model for the tree we are populating
     * @param dropParent the selected parent node for the populated node
     * @param dropFile the file object to be inserted
     * @param threaded indicates whether this worker will be threaded
     */
    public ShipmentTreeWorker(DefaultTreeModel model,
            ShipmentNode dropParent, File dropFile, boolean threaded) {
        progressBarModel = ERAProgressBarModel.getInstance();
        this.threaded = threaded;
        shipmentTreeModel = model;
        // The drop point must be set before the node's relative path is copied from it on the next
        // lines, and before shipmentTreeModel is read inside setDropPoint.
        shipmentDropPoint = this.setDropPoint(dropParent);
        shipmentNode = new ShipmentNode(dropFile);
        shipmentNode.setRelativePath(this.shipmentDropPoint.getDropParent().getRelativePath());
    }

    /**
     * Helper method to get the parent node for our populated child node
     *
     * @param dropParent our drop point location
     * @return the dropPoint containing the parent and index info
     */
    private DropPoint setDropPoint(ShipmentNode dropParent) {
        // Rules for placement: dropping on a leaf inserts right after that leaf in its parent, and
        // dropping on a folder appends as its last child. The index never exceeds the child count,
        // so insertNodeInto gets a valid position.
        DropPoint dropPoint = null;
        int dropIndex = 0;
        if (dropParent.isLeaf()) {
            ShipmentNode parentDir = (ShipmentNode) dropParent.getParent();
            if (parentDir != null) {
                dropIndex = parentDir.getIndex(dropParent);
                // Dropping on the third child (index 2) of a folder gives index 3, just after it.
                dropPoint = new DropPoint(parentDir, dropIndex + 1);
            } else {
                // A leaf with no parent is placed under the model root. This reads
                // shipmentTreeModel, so the model must be assigned before setDropPoint is called.
                ShipmentNode root = (ShipmentNode) this.shipmentTreeModel.getRoot();
                int childCount = root.getChildCount();
                if (childCount > 0) {
                    // With 0 children this stays 0. With 4 children it becomes 4, which is the
                    // same as appending.
                    dropIndex = childCount;
                }
                dropPoint = new DropPoint(root, dropIndex);
            }
        } else {
            int childCount = dropParent.getChildCount();
            if (childCount > 0) {
                dropIndex = childCount;
            }
            dropPoint = new DropPoint(dropParent, dropIndex);
        }
        return dropPoint;
    }

    /**
     * add the node to the tree
     *
     * @return true if the node is added to the tree, false otherwise
     */
    private boolean addNodeToTree() throws Exception {
        // get the file
        File file = (File) this.shipmentNode.getUserObject();
        // Oversized files are rejected before any change to the tree, so a failed add leaves the
        // model and the cache untouched.
        if (Archiver.isFileOversized(file)) {
            throw new Exception("File size to large to be added to shipment.");
        }

        // insert the node
        boolean nodeInserted = false;
        ShipmentCache shipmentCache = ShipmentCache.getInstance();
        // Duplicates are blocked: a file by the cache, a folder by a node at the same path in its
        // drop parent. A node that is already present is not inserted, and the caller reports this
        // as a drag violation.
        boolean exists = shipmentCache.nodeExists(this.shipmentNode);
        ShipmentNode dropParent = this.shipmentDropPoint.getDropParent();
        for (int i = 0; i < dropParent.getChildCount(); i++) {
            exists |= ((ShipmentNode) dropParent.getChildAt(i)).getRelativePath().equals(this.shipmentNode.getRelativePath());
        }
        if (!exists) {
            this.shipmentTreeModel.insertNodeInto(this.shipmentNode,
                    this.shipmentDropPoint.getDropParent(), this.shipmentDropPoint.getDropIndex());
            nodeInserted = true;
            // Only leaves go into the cache. A folder's files are cached when the folder is
            // populated, and removeNodeFromCache only removes leaves.
            if (this.shipmentNode.isLeaf()) {
                shipmentCache.addNode(this.shipmentNode);
            }
        }
        return nodeInserted;
    }

    /**
     * Starts worker, populates children if node is a directory
     */
    @Override
    public void start() {
        boolean nodeAdded = false;
        try {
            // An oversize exception is logged here and leaves nodeAdded false, so the user still
            // sees the generic drag-violation message.
            nodeAdded = this.addNodeToTree();
        } catch (Exception e) {
            PackagerLogger.error("Attempt to add oversized file", e);
        }
        if (nodeAdded) {
            // Only directories need populating. When threaded is true the children are filled in
            // the background; otherwise construct runs on the caller's thread.
            if (!this.shipmentNode.isLeaf()) {
                if (this.threaded) {
                    super.start();
                } else {
                    this.construct();
                }
            }
        } else {
            UIMessages.showMessage("ERROR_DRAG_FILE_VIOLATION", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Populates child of the tree with the contents of the selected directory
     */
    @Override
    public Object construct() {
        // Progress is marked as running while populating, and the context menus disable their
        // items during that time. Every exit path stops it once.
        progressBarModel.start();
        try {
            // populate the children
            PopulateNodeVO populateVo = this.shipmentNode.populate();
            List oversizeFileList = populateVo.getOversizedFiles();
            List emptyFolderList = populateVo.getEmptyFolders();
            // Unless the user chooses YES in the empty-folder dialog, the whole dropped folder is
            // removed from the tree and from the cache.
            if ((emptyFolderList != null) && 
                (emptyFolderList.size() > 0) && 
                (confirmIgnoreEmptyFolder(emptyFolderList) != JOptionPane.YES_OPTION)) {
                this.removeNodeMetadata(this.shipmentNode, this.shipmentTreeModel);                
            } else {
                // Parent sizes are only incremented when at least one file was added, in which
                // case the node stays.
                if (populateVo.getFileCount() > 0) {
                    ShipmentNodeHelper.incrementParentSize(this.shipmentNode, this.shipmentNode.getSize());
                    this.shipmentTreeModel.nodeStructureChanged(this.shipmentNode);
                    if (oversizeFileList != null) {
                        UIMessages.showMessage("Some files were not added to to oversize", JOptionPane.WARNING_MESSAGE, null, true);
                    }
                } else {
                    // No files were added. The folder is told apart from one that is truly empty
                    // by checking whether it has any entries on disk at all.
                    File file = (File) this.shipmentNode.getUserObject();
                    File[] children = file.listFiles();
                    // check to see if the folder is empty
                    if ((children != null) && (children.length > 0)) {
                        // folder has contents but none of them were added, inform user
                        UIMessages.showMessage("ERROR_DRAG_FOLDER_VIOLATION", JOptionPane.ERROR_MESSAGE);
                    } else {
                        UIMessages.showMessage("ERROR_EMPTY_FOLDER", JOptionPane.ERROR_MESSAGE);
                    }
                    // The node is detached only if it is still attached to a parent, because
                    // removeNodeFromParent needs a parent.
                    if (this.shipmentNode.getParent() != null) {
                        this.removeNodeMetadata(this.shipmentNode, this.shipmentTreeModel);
                    }
                }
            }
            progressBarModel.stop();
        } catch (OutOfMemoryError e) {
            // A tree that ran out of memory part way through populating is dropped completely, so
            // that a partial shipment is not kept.
            this.removeNodeMetadata(this.shipmentNode, this.shipmentTreeModel);
            progressBarModel.stop();
            UIMessages.showMessage("ERROR_LOW_MEMORY", JOptionPane.ERROR_MESSAGE);
        } catch (RuntimeException e) {
            progressBarModel.stop();
            throw e;
        }
        return null;
    }

    /**
     * Shows the empty folders, which the user can copy, and keeps asking until the user confirms a
     * second prompt. It returns the first dialog's answer: YES means ignore the folders, and
     * anything else is treated as a cancel.
     */
    private int confirmIgnoreEmptyFolder(List emptyFolders) {
        // convert the list of files to a single string to be used in the copy action
        String sep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        for (String emptyFolder : (List<String>)emptyFolders) {
            sb.append(emptyFolder).append(sep);
        }
        final String emptyFoldersStr = sb.toString();

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setPreferredSize(new Dimension(500, 150));

        JLabel messageLabel = new JLabel("<html><body width=\"100%\"><p align=\"left\">The following empty folders have been detected in the drag contents." +
                "<br/>These folders will be ignored and not included in the packaging operation.</p></body></html>");
        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentPanel.add(messageLabel);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        contentPanel.add(scrollPane);

        JList list = new JList();
        list.setVisibleRowCount(5);
        list.setEnabled(false);

        // enable copy feature
        list.setModel(new AbstractListModel() {
            // The joined string is split back into lines. Pattern.quote keeps the separator
            // literal, so "\r\n" is not read as a regex.
            String[] values = emptyFoldersStr.split(Pattern.quote(sep));
            public int getSize() {
                return values.length;
            }
            public Object getElementAt(int index) {
                return values[index];
            }
        });
        // The standard copy action is registered under its own name, so the list's copy keystroke
        // resolves to it.
        list.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME),  
                TransferHandler.getCopyAction());

        scrollPane.setViewportView(list);

        // Display a pop up menu on right click
        final JPopupMenu popupMenu = new JPopupMenu();  
        list.addMouseListener(new MouseAdapter() {
            // Both pressed and released events are checked because platforms differ on which event
            // is the popup trigger.
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger())
                    showMenu(e);
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) 
                    showMenu(e);
            }
            private void showMenu(MouseEvent e) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        });          
        JMenuItem mntmCopy = new JMenuItem(new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e) {
                // Copy always puts the whole list on the clipboard, separated by the system line
                // separator, and ignores the selection.
                StringSelection stringSelection = new StringSelection(emptyFoldersStr);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
            }
        });
        mntmCopy.setMnemonic(KeyEvent.VK_C);
        popupMenu.add(mntmCopy);

        int returnValue;
        boolean confirmed = false;
        // The loop only exits when the second confirmation is YES. Answering NO goes back to the
        // main dialog.
        do {
            returnValue = UIMessages.showConfirmationMessage(contentPanel);
            int confirmValue;
            if (returnValue == JOptionPane.YES_OPTION) {
                confirmValue = UIMessages.showConfirmationMessage("Are you sure you want to ignore all empty folders in the packaging operation?");
            } else {
                confirmValue = UIMessages.showConfirmationMessage("Are you sure you want to cancel the packaging operation?");
            }
            confirmed = (confirmValue == JOptionPane.YES_OPTION);
        } while (confirmed == false);
        return returnValue;
    }

    /**
     * Removes the node from the tree
     *
     * @param node the node representing the selected object
     * @param model the model of the object
     */
    private void removeNodeMetadata(ShipmentNode node, DefaultTreeModel model) {
        // remove the node; its size was never added to the parent sizes, so they stay as they are
        model.removeNodeFromParent(node);
        // remove the node from the cache
        ShipmentTreeWorker.removeNodeFromCache(node);
    }

    /**
     * removes this node and it's children from the cache
     *
     * @param node the ShipmentNode to delete
     */
    public static void removeNodeFromCache(ShipmentNode node) {
        // This is recursive. Only leaves are stored in the cache, so folders are never removed
        // themselves; their descendants are.
        if (node.isLeaf()) {
            ShipmentCache.getInstance().removeNode(node);
        } else {
            for (int i = 0; i < node.getChildCount(); i++) {
                ShipmentNode childNode = (ShipmentNode) node.getChildAt(i);
                ShipmentTreeWorker.removeNodeFromCache(childNode);
            }
        }
    }

    /**
     * Holds the parent and child index where a new node will be inserted.
     */
    private class DropPoint {

        private int dropIndex;
        private ShipmentNode dropParent;

        public DropPoint(ShipmentNode node, int index) {
            this.dropIndex = index;
            this.dropParent = node;
        }

        public int getDropIndex() {
            return this.dropIndex;
        }

        public ShipmentNode getDropParent() {
            return this.dropParent;
        }
    }
}
