package gov.torrovel.era.PackagingTool.client.ui.shipment.dnd;

import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.AssociatedDocTableModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * We define this drop target to register a flavor type compatible with
 * the flavor type of the  source 
 * which is an ERATreeNode passed in a DefaultMutableTreeNode.
 */
public class TableDropTarget implements DropTargetListener
{
    /**
     * Keeps the AWT drop registration for the table alive. Creating it is what attaches this
     * listener.
     */
    DropTarget target;
    JTable targetTree;

    /**
     * Shared singleton instance. It is not used by the drop handling below.
     */
    final ERAProgressBarModel progressBarModel = ERAProgressBarModel.getInstance();

    /**
     * Creating the DropTarget registers this object as the table's drop listener, so no separate
     * registration is needed.
     */
    public TableDropTarget(final JTable tree)
    {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
    }

    /**
     * Drag feedback is not customised. Any drag is allowed over the table until drop decides.
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde)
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
        final DropTargetContext dtc = dtde.getDropTargetContext();
        // The component is taken from the event context rather than the field. Its model must be
        // an AssociatedDocTableModel or the cast below fails.
        final JTable table = (JTable) dtc.getComponent();

        try
        {
            final Transferable tr = dtde.getTransferable();
            final DataFlavor[] flavors = tr.getTransferDataFlavors();

            // Uses the first supported flavor that carries a tree path, and ignores the rest.
            for (int i = 0; i < flavors.length; i++)
            {
                //Check that flavor supported.
                if (!tr.isDataFlavorSupported(flavors[i]) || !TreePath.class.equals(flavors[i].getRepresentationClass()))
                {
                    // An unsupported flavor is skipped so the next one can be tried.
                    continue;
                }
                
                // We have foud a matching flavor.
                dtde.acceptDrop(dtde.getDropAction());
                
                // Get the data.
                final TreePath p = (TreePath) tr.getTransferData(flavors[i]);

                DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) p.getLastPathComponent();

                // Add an associated doc to the table
                AssociatedDocTableModel model = (AssociatedDocTableModel)table.getModel();
                // Only shipment tree nodes are accepted. Other nodes end the drop as unsuccessful.
                if(dropNode instanceof ShipmentNode)
                {
                    // A ShipmentNode that does not wrap a File is still reported as a completed
                    // drop, but nothing is added.
                    if(dropNode.getUserObject() instanceof File)
                    {
                        // The dropped node is placed in row 0 of the associated document table.
                        model.setValueAt(dropNode, 0);
                    }

                    //Mark that the drop is complete.
                    dtde.dropComplete(true);
                }
                else
                {
                    dtde.dropComplete(false);
                }
                // Only one flavor is processed. Returning here keeps rejectDrop from being called
                // after acceptDrop.
                return;
            }
            // If we got here, then we couldn't find a matching flavor
            // and we should fail the drop.
            dtde.rejectDrop();

        }
        catch (UnsupportedFlavorException e)
        {
            // Failures while reading the data are only printed. The drop is neither completed nor
            // rejected on this path.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
