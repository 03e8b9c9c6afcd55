package gov.torrovel.era.PackagingTool.client.ui.shipment.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Lets the selected node of a tree (not its root) be dragged; the drop target receives its
 * TreePath.
 */
public class TreeDragSource implements DragGestureListener, DragSourceListener
{
    /** The flavour of a dragged tree node: its TreePath. */
    public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");

    /**
     * Also the source of the path that is dragged.
     */
    JTree sourceTree;

    public TreeDragSource(final JTree tree, final int actions)
    {
        sourceTree = tree;
        // The recognizer calls back here for the gestures of the given actions.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, actions, this);
    }

    @Override
    public void dragGestureRecognized(final DragGestureEvent dge)
    {
        final TreePath path = sourceTree.getSelectionPath();
        // A count below 2 means nothing is selected or only the root is, and the root is never
        // dragged.
        if (path == null || path.getPathCount() < 2)
        {
            return;
        }
        // Always starts with the copy cursor, whatever actions were given.
        dge.startDrag(DragSource.DefaultCopyDrop, new TreePathTransferable(path), this);
    }

    /**
     * No feedback during the drag; these callbacks are empty.
     */
    @Override
    public void dragEnter(final DragSourceDragEvent dsde)
    {}

    @Override
    public void dragOver(final DragSourceDragEvent dsde)
    {}

    @Override
    public void dropActionChanged(final DragSourceDragEvent dsde)
    {}

    @Override
    public void dragExit(final DragSourceEvent dse)
    {}

    @Override
    public void dragDropEnd(final DragSourceDropEvent dsde)
    {}

    /**
     * Carries a dragged TreePath.
     */
    public static class TreePathTransferable implements Transferable
    {
        private final TreePath path;

        public TreePathTransferable(final TreePath path)
        {
            this.path = path;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors()
        {
            // The one flavour offered is the TreePath flavour.
            return new DataFlavor[] {TREE_PATH_FLAVOR};
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor)
        {
            return TREE_PATH_FLAVOR.equals(flavor);
        }

        @Override
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException
        {
            // Asking for any other flavour throws instead of returning null.
            if (!isDataFlavorSupported(flavor))
            {
                throw new UnsupportedFlavorException(flavor);
            }
            // Hands out the dragged TreePath itself.
            return path;
        }
    }
}
