package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter implementation for ERA application that accepts readable,
 * non-hidden files.
 * 
 * 
 */
public class ERAFileFilter implements FileFilter
{
    /**
     * Constructor.
     */
    public ERAFileFilter()
    {
    // do nothing.
    }

    /**
     * Rejects unreadable or hidden entries. The listing the tree shows is filtered by both tests.
     */
    @Override
    public boolean accept(final File file)
    {
        // If can read and not hidden then return true, false,
        // otherwise.
        if (file.canRead() && (file.isHidden() == false))
        {
            return true;
        }
        return false;
    }
}
