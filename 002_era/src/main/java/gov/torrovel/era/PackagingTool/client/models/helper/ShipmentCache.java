/*
 * Keeps one shared map from each node's relative path to its ShipmentNode, along with a running
 * file count and total size that are pushed to the progress bar after every change. addNode,
 * removeNode and removeNodeByPath change the count and size only when the map actually gains or
 * loses an entry, so re-adding an existing path or removing an absent one leaves the totals alone.
 * getNextNodeKey hands out increasing keys starting at 1. reset clears the map and totals but
 * leaves that key counter running.
 */
package gov.torrovel.era.PackagingTool.client.models.helper;

import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBar;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShipmentCache implements Serializable
{

	private static final long serialVersionUID = 6338519180707732155L;
	private int fileCount = 0;
	private double cacheSize = 0;
	private long uniqueNodeKey = 0;
	/**
	 * Keyed by relative path, so two nodes with the same relative path share one entry.
	 */
	private Map shipmentCache = null;
	private static ShipmentCache instance = null;
	
	
	/**
	 * Clears cache.
	 */
	public void reset()
	{
		shipmentCache.clear();
		fileCount = 0;
		cacheSize = 0;
		ERAProgressBar.getInstance().updateFilesProcessed(fileCount);
		ERAProgressBar.getInstance().updateShipmentSize(cacheSize);
	}
	
	private ShipmentCache()
	{
		shipmentCache = new HashMap();
	}
	
	public static ShipmentCache getInstance()
	{
		if ( instance == null )
		{
			instance = new ShipmentCache();
			
		}
		return instance;
	}
	
	public long getNextNodeKey()
	{
		// Incremented before it is returned, so the first key is 1, and reset does not restart it.
		uniqueNodeKey++;
		return uniqueNodeKey;
	}
	
	public double getShipmentSize()
	{
		return cacheSize;
	}
	
	public int getFileCount()
	{
		return fileCount;
	}
	
	public boolean nodeExists(ShipmentNode node)
	{
		return shipmentCache.containsKey(node.getRelativePath());
	}

	public Object removeNode( ShipmentNode node )
	{
		Object rtnObject = shipmentCache.remove(node.getRelativePath());
		if ( rtnObject != null )
		{
			fileCount--; 
			// Subtracts the size of the node passed in, not of the stored one, so the totals match
			// only if both carry the same size.
			cacheSize -= node.getSize();
			ERAProgressBar.getInstance().updateFilesProcessed(fileCount);
			ERAProgressBar.getInstance().updateShipmentSize(cacheSize);
		}
		return rtnObject;
	}
	
    public Object removeNodeByPath( String relativePath, double size )
    {
        // The caller supplies the size because only the path is given here.
        Object rtnObject = shipmentCache.remove(relativePath);
        if ( rtnObject != null )
        {
            fileCount--; 
            cacheSize -= size;
            ERAProgressBar.getInstance().updateFilesProcessed(fileCount);
            ERAProgressBar.getInstance().updateShipmentSize(cacheSize);
        }
        return rtnObject;
    }	
	
	public Object addNode( ShipmentNode node)
	{
		Object rtnObject = shipmentCache.put(node.getRelativePath(), node); 
		// put returns the previous value; when the path was already present the new node replaces
		// it but count and size stay as they were, e.g. re-adding a path with size 5.0 leaves
		// cacheSize unchanged.
		if ( rtnObject == null )
		{
			fileCount++; 
			cacheSize += node.getSize();
			ERAProgressBar.getInstance().updateFilesProcessed(fileCount);
			ERAProgressBar.getInstance().updateShipmentSize(cacheSize);
		}

		return rtnObject;
	}
	

	/**
     * Keeps this class a Singleton under serialization: the deserialized
     * object becomes the current singleton instance.
     * 
     * @return current singleton instance of this object.
     */
    private Object readResolve() throws ObjectStreamException
    {
        instance = this;
        return instance;
    }

    /**
     * Puts back an earlier instance, as when a session that was being opened fails.
     */
    public static void setInstance(ShipmentCache cache)
    {
        instance = cache;
    }	
}
