package gov.torrovel.era.PackagingTool.client.ui.shipment;

import javax.swing.tree.DefaultTreeModel;

/**
 * Models the component that holds the shipment content data.
 * This is ONLY used for the JTree component of the shipment creation panel.
 *
 */
public class ShipmentTreeModel
    extends DefaultTreeModel
{
    /**
     * Constructor marks a node to be the root of the JTree (shipmentRoot)
     */
    public ShipmentTreeModel(){
        //the root starts out as a folder
        super(new ShipmentNode("Shipment Content", ShipmentNode.FOLDER_TYPE), false);
    }

    /**
     * The root is a name-only node, so it has no File and is never a leaf. asksAllowsChildren is
     * false, so leafness comes from isLeaf below.
     */
    private static final long serialVersionUID = 1237895783676893L;
    
    /**
     * Uses the ShipmentNode definition of a leaf (a file, not a folder)
     * so the tree can tell files from folders. Other nodes are never leaves.
     * 
     * @param node the node to check the attributes
     * @return true if the node is a leaf (non-folder), false otherwise
     */
    public boolean isLeaf(Object node)
    {
        // Delegates to the filesystem check, so a folder with no children still shows as a folder,
        // not a leaf.
        if(node instanceof ShipmentNode){
            ShipmentNode shipmentNode = (ShipmentNode)node;
            return shipmentNode.isLeaf();
        }

        return false;
    }

}
