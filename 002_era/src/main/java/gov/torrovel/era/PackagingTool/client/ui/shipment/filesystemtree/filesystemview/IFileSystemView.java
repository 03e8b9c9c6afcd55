/*
 * Lets a tree model get a root File, list a directory's children and ask whether a file counts as
 * a root.
 */
package gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.filesystemview;

import java.io.File;

/**
 * File System view Interface
 * 
 * 
 */
public interface IFileSystemView
{
    public boolean isRoot(File file);

    public File[] getFiles(File parent, boolean useFileHiding);

    public File getRoot();

}
