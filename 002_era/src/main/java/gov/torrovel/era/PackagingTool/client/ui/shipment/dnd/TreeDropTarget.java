package gov.torrovel.era.PackagingTool.client.ui.shipment.dnd;

import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentTreeWorker;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Takes a file or folder dragged from the file-system tree into the shipment tree, under the
 * node it is dropped on (or the root), as "Move To ShipmentTree" does; refused while a build
 * or an add runs.
 */
public class TreeDropTarget implements DropTargetListener
{
    DropTarget target;
    JTree targetTree;
    final ERAProgressBarModel progressBarModel = ERAProgressBarModel.getInstance();

    /**
     * Registers itself as the tree's drop listener. Only drop does any work; the drag callbacks
     * are left empty.
     */
    public TreeDropTarget(final JTree tree)
    {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
    }

    @Override
    public void dragEnter(final DropTargetDragEvent dtde)
    {}

    @Override
    public void dragOver(final DropTargetDragEvent dtde)
    {}

    @Override
    public void dragExit(final DropTargetEvent dte)
    {}

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde)
    {}

    @Override
    public void drop(final DropTargetDropEvent dtde)
    {
        // This is checked first, before the dragged data is read, so nothing is added while the
        // progress model reports a build or an add running.
        if (progressBarModel.isRunning())
        {
            dtde.rejectDrop();
            UIMessages.showMessage(UIMessages.ERROR_DRAG_IN_PROGRESS, UIMessages.ERROR);
            return;
        }
        try
        {
            final TreePath path = (TreePath) dtde.getTransferable().getTransferData(TreeDragSource.TREE_PATH_FLAVOR);
            // Only a node of the file-system tree is taken. A path ending in any other node is
            // refused.
            if (!(path.getLastPathComponent() instanceof FileTreeNode))
            {
                dtde.rejectDrop();
                return;
            }
            final DefaultTreeModel model = (DefaultTreeModel) targetTree.getModel();
            final TreePath dropPath = targetTree.getPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
            // A drop outside any row goes under the root. The target model's nodes must be
            // ShipmentNodes, or the cast fails and the drop is rejected.
            final ShipmentNode parent = (ShipmentNode) (dropPath == null ? model.getRoot() : dropPath.getLastPathComponent());
            // The drop is accepted before the add starts, and dropComplete follows it.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            final File file = (File) ((FileTreeNode) path.getLastPathComponent()).getUserObject();
            // The add runs on its own thread, so dropComplete(true) reports only that it started,
            // not that it succeeded.
            new ShipmentTreeWorker(model, parent, file, true).start();
            dtde.dropComplete(true);
        }
        catch (Exception e)
        {
            // An unsupported flavor, a failed cast or any other exception refuses the drop.
            dtde.rejectDrop();
        }
    }
}
