/*
 * Builds the tool's menu bar: Shipment (New, Save, Open), Build (Generate Container(s)) and Help
 * (About, Help Contents), with the shipment and build items forwarding to the current
 * AbstractPackageModel. The Shipment and Build menus recheck the progress bar model each time they
 * open and disable their items while an operation is running. Save and Open split the chosen file
 * into its parent directory plus a trailing separator and a name prefix from FileHelper, which is
 * what model.save and model.open take. Exceptions from the model are caught in the listeners and
 * shown in a message dialog.
 */
package gov.torrovel.era.PackagingTool.client.ui;

import edu.stanford.ejalbert.BrowserLauncher;

import gov.torrovel.era.PackagingTool.client.framework.AbstractPackageModel;
import gov.torrovel.era.PackagingTool.client.ui.general.PTFileChooser;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class PackagerMenuBar extends JMenuBar implements Serializable {

    private static final long serialVersionUID = 5073606784941374760L;
    /**
     * Each listener reads this field when it fires, so a model set later through setPackagerModel
     * is the one used.
     */
    private AbstractPackageModel model = null;
    private PTFileChooser ptFileChooser = null;
    
   

    /**
     * Static and created on first use, so every menu bar shares one directory chooser, and it
     * keeps its current directory between calls.
     */
    private static JFileChooser fileChooser = null;

    public PackagerMenuBar(AbstractPackageModel model) {
        this.model = model;
        ptFileChooser = new PTFileChooser();
        init();
    }
    
    /**
     * Assigned in init after the menu listeners are registered; those listeners only read them
     * when a menu opens, by which time they are set.
     */
    private JMenuItem newItem = null;
    private JMenuItem saveItem = null;
    private JMenuItem openItem = null;
    private JMenuItem zipItem = null;

    private void init() {

        JMenu fileMenu = new JMenu("Shipment");
        fileMenu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
                
            }

            public void menuDeselected(MenuEvent e) {

            }

            public void menuSelected(MenuEvent e) {
                // Enablement is decided at the moment the menu opens, not tracked continuously;
                // items keep that state until the menu is opened again.
                if (ERAProgressBarModel.getInstance().isRunning())
                {
                    newItem.setEnabled(false);
                    saveItem.setEnabled(false);
                    openItem.setEnabled(false);
                }
                else
                {
                    newItem.setEnabled(true);
                    saveItem.setEnabled(true);
                    openItem.setEnabled(true);
                }
            }
        });

        JMenu buildMenu = new JMenu("Build");
        buildMenu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                if (ERAProgressBarModel.getInstance().isRunning())
                {
                    zipItem.setEnabled(false);
                }
                else
                {
                    zipItem.setEnabled(true);
                }
                    
            }
        });

        newItem = new JMenuItem("New");
        newItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try
                {
                    // Any exception from reset is shown as an error dialog rather than reaching
                    // the event thread.
                    model.reset();
                }
                catch (Exception ex)
                {
                	UIMessages.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE, null, true);
                }
            }
        });

        saveItem = new JMenuItem("Save");
        saveItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File saveFile = null;
                try
                {
                    // Null when the user cancels, in which case dir stays null and nothing is
                    // saved or reported.
                    saveFile = ptFileChooser.savePTFile(null);
                    File dir = null;
                    String namePrefix = null;
                    if (saveFile != null)
                    {
                        dir = saveFile.getParentFile();
                        namePrefix = FileHelper.getFileName(saveFile, true);
                    }
                    if (dir != null)
                    {
                        // The directory gets a trailing separator, e.g. choosing /data/out/ship on
                        // Unix passes "/data/out/" plus the name prefix as a separate argument.
                        model.save(dir.getAbsolutePath() + System.getProperty("file.separator"), namePrefix);
                        UIMessages.showMessage("Successfully saved " + namePrefix + " to: \n" + dir.getAbsolutePath(),
                                              JOptionPane.INFORMATION_MESSAGE, null, true);
                    }
                }
                catch (Exception ex)
                {
                    // Removes a partly written file after a failed save; saveFile is still null if
                    // savePTFile itself threw, and then there is no file to remove.
                    if ( saveFile != null && saveFile.exists() )
                    {
                        saveFile.delete();
                    }
                    UIMessages.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE, null, true);
                }
            }
        });

        openItem = new JMenuItem("Open");
        openItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File openFile = ptFileChooser.openPTFile(null);
                File dir = null;
                String namePrefix = null;
                if (openFile != null)
                {
                    dir = openFile.getParentFile();
                    namePrefix = FileHelper.getFileName(openFile, true);
                }
                try
                {
                    // A cancelled chooser leaves dir null, so open is skipped without a message.
                    if (dir != null)
                    {
                        model.open(dir.getAbsolutePath() + System.getProperty("file.separator"), namePrefix);
                    }
                }
                catch (Exception ex)
                {
                	UIMessages.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE, null,true);
                }
            }
        });

        zipItem = new JMenuItem("Generate Container(s)");
        zipItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {                
                try
                {
                    // Validation runs before the folder prompt, so the user is asked for an output
                    // folder only once the shipment info passes; a validation exception goes
                    // straight to the error dialog.
                    model.validateShipmentInfo();
                    // 1 selects the save-style dialog in chooseDirectory.
                    File dir = chooseDirectory(1);
                    if ( dir != null )
                    {
                        // The File is concatenated as its path string, then a separator is
                        // appended so the model receives a directory prefix.
                        model.buildContainers(dir.getAbsoluteFile() + System.getProperty("file.separator"));
                    }
                    
                }
                catch (Exception e)
                {
                	UIMessages.showMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        fileMenu.add(newItem);
        fileMenu.add(saveItem);
        fileMenu.add(openItem);

        buildMenu.add(zipItem);

        add(fileMenu);
        add(buildMenu);
        
        JMenu helpMenu = new JMenu("Help");
        JMenuItem helpContentsItem = new JMenuItem("Help Contents");
        helpContentsItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    // The relative path resolves against the working directory, so help is found
                    // only when the tool runs from the folder that holds resources; the canonical
                    // path drops the "./" before it becomes a file URI.
                    File file = new File("./resources/PackagingToolHelp.html");
                    file = new File(file.getCanonicalPath());
                    String uri = file.toURI().toString();
                    final BrowserLauncher launcher = new BrowserLauncher();
                    launcher.openURLinBrowser(uri);
                } catch (Exception ee) {
                	// Failures are only logged; the user sees no dialog.
                	PackagerLogger.error("Failed to open Help in Browser", ee);
                }
                
            }
        });
        
        JMenuItem helpContentsItemVersion = new JMenuItem("About");
        helpContentsItemVersion.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // If the property is unset, string concatenation shows "Packaging Tool Version
                // null".
                String version = System.getProperty("packager.version");
                String uiMessage = "Packaging Tool Version " + version;
                UIMessages.showMessage(uiMessage, 
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // About is added before Help Contents, so it is listed first.
        helpMenu.add(helpContentsItemVersion);
        helpMenu.add(helpContentsItem);
        add(helpMenu);
        
    }

    /**
     * Set's the package model.
     * 
     * @param model current package model.
     */
    public void setPackagerModel(AbstractPackageModel model) {
        // Only later actions see the new model; the chooser and menu items are left as they are.
        this.model = model;

    }

    /**
     * Open/Save file chooser.
     * 
     * @param chooserType = 1 to save, all else to open.
     * @return directory chosen from chooser.
     */
    private static File chooseDirectory(int chooserType) {
        File choosenDir = null;
        if (fileChooser == null) {
            fileChooser = new JFileChooser(System.getProperty("user.home"));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        // Either branch below overwrites this default.
        int returnVal = JFileChooser.CANCEL_OPTION;
        if (chooserType == 1) {
            returnVal = fileChooser.showSaveDialog(null);
        } else {
            returnVal = fileChooser.showOpenDialog(null);
        }

        // Any result other than approval, such as cancel or an error, returns null, which the
        // caller treats as no selection.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            choosenDir = fileChooser.getSelectedFile();
        }

        return choosenDir;
    }

}
