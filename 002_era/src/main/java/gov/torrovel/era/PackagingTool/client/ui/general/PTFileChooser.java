/*
 * Wraps one JFileChooser that lists only Packaging Tool files (extension ptf) and folders,
 * starting in the user's home directory. The same chooser serves both dialogs, so the folder last
 * browsed carries over between save and open. Both methods return null when the user cancels.
 */
package gov.torrovel.era.PackagingTool.client.ui.general;

import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class PTFileChooser {

    private final String PT_FILE_EXT = "ptf";
    private JFileChooser fc;

    public PTFileChooser() {
        fc = new JFileChooser(System.getProperty("user.home"));
        fc.setFileFilter(new PackagingToolFilter());
        // Turning off the accept-all filter leaves PackagingToolFilter as the only entry in the
        // file-type list.
        fc.setAcceptAllFileFilterUsed(false);
    }

    public File savePTFile(Component parent) throws Exception {
        int rtnVal = fc.showSaveDialog(parent);
        File rtnFile = null;
        if (rtnVal == JFileChooser.APPROVE_OPTION) {
            rtnFile = fc.getSelectedFile();
            // This check is case-sensitive, unlike the filter, so unless FileHelper reports
            // exactly ptf, .ptf is appended to the absolute path.
            if (!FileHelper.getFileExt(rtnFile).equals(PT_FILE_EXT)) {
                 rtnFile = new File(rtnFile.getAbsoluteFile() + "." + PT_FILE_EXT);
            }
            // An existing file is returned untouched, with no overwrite prompt, and a missing one
            // is created empty; on failure callers get a generic Exception and the details go to
            // the log.
            if (rtnFile.exists()) {
                PackagerLogger.debug("File exists");
            } else {
                try {
                    rtnFile.createNewFile();
                } catch (IOException e) {
                    PackagerLogger.error("An error occured saving Packaging Tool File", e);
                    throw new Exception("An error occurred saving Packaging Tool File");
                }
            }
        }
        return rtnFile;
    }

    public File openPTFile(Component parent) {
        int rtnVal = fc.showOpenDialog(parent);
        File rtnFile = null;
        if (rtnVal == JFileChooser.APPROVE_OPTION) {
            rtnFile = fc.getSelectedFile();
        }
        return rtnFile;
    }


    protected class PackagingToolFilter extends FileFilter {

        public boolean accept(File f) {
            if (FileHelper.getFileExt(f).equalsIgnoreCase(PT_FILE_EXT)) {
                return true;
            }
            // Directories are accepted so the user can browse into folders.
            if (f.isDirectory()) {
                return true;
            }
            return false;
        }

        public String getDescription() {
            return "Packaging Tool File";
        }
    }

}
