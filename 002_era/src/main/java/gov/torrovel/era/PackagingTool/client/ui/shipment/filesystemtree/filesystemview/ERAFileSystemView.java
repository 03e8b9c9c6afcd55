/*
 * Serves one shared file-system view whose root is a pseudo-directory named "My Computer" that
 * sits above the platform's file-system roots. getFiles lists the platform roots for that
 * pseudo-root, and for any other existing directory it lists only the entries that ERAFileFilter
 * accepts (readable and not hidden). isRoot counts both the pseudo-root and each platform root as
 * roots.
 */
package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.File;
import java.io.FileFilter;

/**
 * Singleton file System view
 * 
 * 
 */
public class ERAFileSystemView implements IFileSystemView
{
    FileFilter fileFilter = null;

    /**
     * A marker that is never read from disk; getFiles and isRoot recognise it by comparing paths
     * with compareTo.
     */
    private File myComputer = new File("My Computer");

    private static ERAFileSystemView instance;

    private ERAFileSystemView()
    {
        fileFilter = new ERAFileFilter();
    }

    public static ERAFileSystemView getInstance()
    {
        if (instance == null)
        {
            // Created on the first call, then the same instance is returned on every later call.
            instance = new ERAFileSystemView();
        }

        return instance;
    }

    @Override
    public File getRoot()
    {
        return myComputer;
    }

    @Override
    public File[] getFiles(final File parent, final boolean useFileHiding)
    {
        File[] files = null;
        
        if (parent.compareTo(myComputer) == 0)
        {
            // List the computer's roots.
            files = File.listRoots();
        }
        else
        {
            try
            {
                // A missing parent gives a null result, and listFiles also gives null for a
                // non-directory; FileTreeModel treats null as no children.
                if (parent.exists())
                {
                    files = parent.listFiles(fileFilter);
                }
            }
            catch (RuntimeException e)
            {
                // A runtime failure such as a SecurityException is logged, and null is returned.
                PackagerLogger.error(e);
            }
        }

        return files;
    }

    @Override
    public boolean isRoot(final File file)
    {
        boolean rtnValue = false;

        if (file.compareTo(myComputer) == 0)
        {
            rtnValue = true;
        }

        File[] roots = File.listRoots();

        // Platform roots are checked as well, so a drive root is not a leaf even though it is not
        // the pseudo-root.
        for (int i = 0; i < roots.length; i++)
        {
            if (roots[i].compareTo(file) == 0)
            {
                rtnValue = true;
                break;
            }
        }

        return rtnValue;
    }
}
