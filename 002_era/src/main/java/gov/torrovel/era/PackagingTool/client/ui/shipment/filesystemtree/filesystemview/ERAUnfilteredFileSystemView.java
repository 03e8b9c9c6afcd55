package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview;

import java.io.File;

/**
 * A FileSystemView implementation for ERA application with "My Computer" as
 * the root above the file system roots.
 * 
 * 
 */
public class ERAUnfilteredFileSystemView implements IFileSystemView
{
    /**
     * Same pseudo-root name as the singleton view.
     */
    private File root = new File("My Computer");

    /**
     * Constructor.
     */
    public ERAUnfilteredFileSystemView()
    {}

    /**
     * Checks whether is root "My Computer" or one of the roots of the computer.
     * 
     * @return whether is root "My Computer" or one of the roots of the computer.
     */
    @Override
    public boolean isRoot(final File file)
    {
        boolean rtnValue = false;

        // File.compareTo compares pathnames, so any File with the pseudo-root's path counts as
        // root, not just this object.
        if (file.compareTo(root) == 0)
        {
            rtnValue = true;
        }

        // The roots are listed anew on each call, so a drive added later is seen.
        File[] roots = getRoots();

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

    @Override
    public File getRoot()
    {
        return root;
    }

    /**
     * Returns the children of the given file dir.
     */
    @Override
    public File[] getFiles(final File parent, final boolean useFileHiding)
    {
        // The pseudo-root's children are the file-system roots. For any other folder, listFiles
        // gives null when the parent is not a readable directory.
        if (parent.compareTo(root) == 0)
        {
            // List the computer's roots.
            return File.listRoots();
        }

        // No filter is applied here, so hidden and unreadable entries are listed. useFileHiding is
        // ignored.
        return parent.listFiles();

    }

    /**
     * A new array is returned on each call from File.listRoots.
     */
    public File[] getRoots()
    {
        return File.listRoots();
    }

}
