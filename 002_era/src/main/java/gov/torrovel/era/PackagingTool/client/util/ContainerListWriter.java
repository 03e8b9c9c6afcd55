/*
 * Writes a container list as XML text straight to a Writer by walking shipment nodes depth first,
 * the root node and then each node of the list. Every writable leaf becomes an era:Reference
 * inside an era:ElectronicContainer. startNewContainer decides for each leaf whether a container
 * opens, writeShipmentNode closes the previous one and writes the new header, and
 * writeContainerList closes the last. The running size and container count are fields shared by
 * these calls, reset at the start of writeContainerList; the byte total is reset at its end.
 */
package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;

import java.io.Writer;
import java.util.List;

public class ContainerListWriter {

    private ShipmentNode shipmentNodeRoot = null;
    private List shipmentNodeList = null;
    /**
     * Threshold in units of getSize divided by 1048576; 0 or less means a single container.
     */
    private double splitSize = 0;
    /**
     * Size of the open container in those units; seeded with splitSize so the first leaf opens a
     * container.
     */
    private double runningSize = 0;
    /**
     * Sum of getSize over the leaves in the open container, written as its
     * ElectronicContainerSize.
     */
    private double containerSizeBytes = 0;
    /**
     * Containers opened so far; container 2 onward appends _n to its file name.
     */
    private int containerCount = 0;
    private String rtpcrId = null;
    private int version = 0;
    String shipmentId = "0";
    
    public ContainerListWriter(ShipmentNode shipmentNodeRoot,
                               List shipmentNodeList,  
                               long splitSize,
                               String rtpcrId,
                               String shipmentId) {
        this.shipmentNodeRoot = shipmentNodeRoot;
        this.shipmentNodeList = shipmentNodeList;
        this.splitSize = splitSize;
        this.rtpcrId = rtpcrId;
        this.shipmentId = shipmentId;
    }
    
    public void writeContainerList(Writer out, boolean keepAlive, int version) 
		throws Exception {
	    
	    this.version = version;
	    containerCount = 0;
	    // Seeding with splitSize makes the first leaf fail the fits test in startNewContainer and
	    // open container 1.
	    runningSize = splitSize;
	    
        try {
            // Write header
            out.write("<" + "era:ElectronicContainerEntry" + ">\n");
            
            // Stays false when no leaf is written, in which case only the empty root element is
            // output.
            boolean containerAdded = false;
            containerAdded = writeShipmentNode(shipmentNodeRoot, out, true);
            
            for (int i = 0; i < shipmentNodeList.size(); i++) {
                
                boolean docAdded = writeShipmentNode((ShipmentNode)shipmentNodeList.get(i), 
                                                     out, true);
                if (docAdded)
                    containerAdded = true;
            }
            
            // Closes the last open container, which the leaf loop leaves open.
            if (containerAdded) {
                out.write("        </" + "era:ReferenceSet" + "> \n");
		        out.write("        <" + "era:ElectronicContainerSize" + ">" 
		        		  + (long)containerSizeBytes + "</" 
		        		  + "era:ElectronicContainerSize" + ">\n"); 
		        out.write("    </" + "era:ElectronicContainer" + ">\n");
            }
            containerSizeBytes = 0;
            out.write("</" + "era:ElectronicContainerEntry" + ">\n");
            
        } finally {
            // With keepAlive the caller keeps the writer open; otherwise it is closed here even
            // when writing fails.
            if (!keepAlive) {
                // Close writer
                out.close();
            }
        }
	    
	}
	

	private boolean writeShipmentNode(ShipmentNode node, 
	                                  Writer out,
	                                  boolean storeInMemory) throws Exception {
	    
	    boolean containerAdded = false;
	    
	    // A node rejected here is skipped together with all its children.
	    if (!ShipmentWriter.canNodeWrite(node))
	        return containerAdded;
	    
	    if (node.isLeaf()) {
			
		    // Format entry
		    boolean startNew = startNewContainer(node, out);
		    if (startNew) {
		        // Every container but the first closes the previous one's reference set, size and
		        // element before opening.
		        if (containerCount > 0) {
	        	    out.write("        </" + "era:ReferenceSet" + "> \n");
	        	    // Write size of this container
	        	    out.write("        <" + "era:ElectronicContainerSize" + ">" 
		                      + (long)containerSizeBytes + "</" + "era:ElectronicContainerSize" + ">\n");
		
			        // end element
			        out.write("    </" + "era:ElectronicContainer" + ">\n");
		        }
		
			    containerSizeBytes = 0;
			    containerCount++;
			    // The new container's running size starts with this leaf, because
			    // startNewContainer leaves runningSize unchanged when it returns true.
			    runningSize = node.getSize() / 1048576;
			    
			    out.write("    <" + "era:ElectronicContainer" + ">\n");
		        // Add it
		        out.write("        <" + "era:Filename" + ">");
		        // Containers after the first add their number, so each container has its own name.
		        out.write("era_data_" + FileHelper.stripInvalidFileNameChars(rtpcrId) + "_" + shipmentId + "_" + version
		        		+ (containerCount > 1 ? "_" + containerCount : ""));
		        out.write("</" + "era:Filename");
		        out.write(">\n");
		
		        // File Ext
		        out.write("        <" + "era:FileExtension" + ">");
		        out.write("zip");
		        out.write("</" + "era:FileExtension");
		        out.write(">\n");		
		
			     // Open file reference set	
		         out.write("        <" + "era:ReferenceSet" + "> \n");

		         containerAdded = true;
		    }

		    out.write("        <" + "era:Reference");	 				
		    out.write(" " + "RefKey" + "=\"" + node.getUniqueKey() + "\""); 
		    out.write(" " + "EntryName" + "=\"" + node.getEncodedEntryName() + "\"");
		    out.write(" " + "FilePath" + "=\"" + node.getEncodedFilePath() + "\"" + "/>\n");
		    
		    // Add to container size
		    containerSizeBytes += node.getSize();
	    } else {
	        // process children
			int childCount = node.getChildCount();
	
			for (int i = 0; i < childCount; i++) {
			    
			    boolean added = writeShipmentNode((ShipmentNode)node.getChildAt(i), out, storeInMemory);
			    if (added)
			        containerAdded = true;
			} // end for child count
	    }
	    
	    return containerAdded;

	}
	
	/**
	 * Non-leaves always return false. With splitting, a leaf that fits strictly below splitSize is
	 * added to runningSize and returns false, otherwise true; without splitting, only the first
	 * leaf returns true.
	 */
	private boolean startNewContainer(ShipmentNode node, Writer out) {
	    
	    boolean newContainer = false;
	    
	    if (node.isLeaf()) {
	    
		    // Are containers needed?
	        if (splitSize > 0) {
	        	
	            double thisFilesSize = node.getSize() / 1048576;
	            // Do we need a new container?
	            if (runningSize + thisFilesSize < splitSize) {			
	                runningSize += thisFilesSize;
	                
	            } else {
	                // Need a new container
	                newContainer = true;
	            }
	        } else {
	            // Only one container
	            if (containerCount == 0)
	                newContainer = true;
	        }
	        
	    }
	    return newContainer;
	}
	

}
