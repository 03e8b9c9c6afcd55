/*
 * Lists file nodes as rows of a read-only Swing table, with the node in column 0 and its file path
 * in column 1. Nodes enter through the two-argument setValueAt or through readExternal, and both
 * pass through addNode, which breaks folders down into their leaf files. Serialization writes only
 * the column-0 nodes and rebuilds the rows from them on read.
 */
package gov.torrovel.era.PackagingTool.client.ui.shipment;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class AssociatedDocTableModel 
    extends DefaultTableModel
    implements Externalizable
{
        private static final long serialVersionUID = -7543796068506486213L;
        private static final String [] DEFAULT_COLUMN_NAMES
                = {"Associated Documentation", "Filesystem Path"};
        
        /**
         * Externalizable deserialization calls this public no-arg constructor before readExternal,
         * so the column headers are already set when rows are re-added.
         */
        public AssociatedDocTableModel(){
            super(DEFAULT_COLUMN_NAMES, 0);
        }
        
       
        /**
         * The row argument is ignored and each leaf is appended at the end. Values that are not
         * ShipmentNodes are dropped without notice.
         */
        public void setValueAt(Object node, int row) {
            if(node instanceof ShipmentNode){
                addNode((ShipmentNode)node);
            }
        }
        
    
        public boolean isCellEditable(int row, int column){
            return false;
        }
        
        /**
         * A node with no File user object is never a leaf, so its children are walked instead. A
         * folder with zero children adds no rows.
         */
        private void addNode(ShipmentNode node) {
            Object [] shipmentRow = null;
            
            //each leaf becomes a row; folders are walked recursively
            if(node.isLeaf()){
                shipmentRow = new Object[2];
                shipmentRow[0] = node;
                shipmentRow[1] = node.getFilePath();
                addRow(shipmentRow);
            }else{
                int childCount = node.getChildCount();
                for(int i=0; i<childCount; i++){
                    ShipmentNode childNode = (ShipmentNode)node.getChildAt(i);
                    addNode(childNode);
                }
            }
        }
        
        public ShipmentNode removeNodeFromRow(int row){
            // The node is read before removeRow, because afterwards that index points to the
            // following row.
            ShipmentNode node = (ShipmentNode)getValueAt(row, 0);
            
            super.removeRow(row);
            
            return node;
        }
        
        public ShipmentNode getNodeAtRow(int row){
            ShipmentNode node = (ShipmentNode)getValueAt(row, 0);
            
            return node;
        }
        
        public List getDocumentationRows(){
            List list = new ArrayList();
            
            int rowCount = getRowCount();
            for(int i=0; i<rowCount; i++){
                list.add(getValueAt(i, 0));
            }
            
            return list;
        }

        public void writeExternal(ObjectOutput out) throws IOException {
            List data = getDocumentationRows();
            out.writeObject(data);
        }

        public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
            
            List data = (List)in.readObject();
            // A null list leaves the table empty.
            if(data != null){
                for(int i=0; i<data.size(); i++){
                    addNode((ShipmentNode)data.get(i));
                }
            }
        }

}
