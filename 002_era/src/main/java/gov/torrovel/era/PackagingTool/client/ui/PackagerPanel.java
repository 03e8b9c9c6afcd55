/*
 * Lays out the main window content: a tabbed pane holding the shipment properties view and the
 * data files panel, sized to 80% of the screen, with a Save button below it. Both tabs are built
 * once from the model given to the constructor, through getPropertyModel and getShipmentModel.
 * Save follows the same path as the menu bar's Save: pick a file, split it into directory and name
 * prefix, call model.save, and delete the file if saving throws. The Save and Clear handlers first
 * ask the progress bar model whether an operation is running and show a warning instead of acting
 * if one is.
 */
package gov.torrovel.era.PackagingTool.client.ui;

import gov.torrovel.era.PackagingTool.client.framework.AbstractPackageModel;
import gov.torrovel.era.PackagingTool.client.ui.general.PTFileChooser;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.property.PropertiesPanel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentPanel;
import gov.torrovel.era.PackagingTool.client.util.FileHelper;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class PackagerPanel extends JPanel implements Serializable
{

	private static final long serialVersionUID = 4887515537073257261L;
	
    /**
     * Computed once when the class loads from the default screen size, e.g. a 1920x1080 screen
     * gives 1536 by 864.
     */
    public static final double TOOL_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.80;
    public static final double TOOL_HEIGHT = Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.80;
	
	private AbstractPackageModel model = null;
	private JTabbedPane tabbedPane = null;
    private PTFileChooser ptFileChooser = null;
	
	public PackagerPanel (AbstractPackageModel model)
	{		
		this.model = model;
		init();
	}
	
	private void init()
	{
        ptFileChooser = new PTFileChooser();
		// The casts drop any fractional part of the 80% sizes.
		setPreferredSize(new Dimension((int)TOOL_WIDTH, (int) TOOL_HEIGHT));
		tabbedPane = new JTabbedPane();
		
		PropertiesPanel propertyView = new PropertiesPanel(model.getPropertyModel());
		ShipmentTabPanel shipmentPanel = new ShipmentTabPanel(model);
		// The properties view is wrapped in a scroll pane so it can be larger than the tab; the
		// data files tab is added directly.
		tabbedPane.addTab("Shipment Properties", new JScrollPane(propertyView));
		tabbedPane.addTab("Data Files", shipmentPanel);
		
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                if (!ERAProgressBarModel.getInstance().isRunning())
                {
                    File saveFile = null;
                    try
                    {
                        // Null on cancel, which leaves dir null so neither save nor the success
                        // message runs.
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
                            model.save(dir.getAbsolutePath() + System.getProperty("file.separator"), namePrefix);
                            UIMessages.showMessage("Successfully saved " + namePrefix + " to: \n" + dir.getAbsolutePath(),
                                    JOptionPane.INFORMATION_MESSAGE,
                                    null, true);
                        }
                    }
                    catch (Exception ex)
                    {
                        // As in the menu bar, deletes a partial save file; saveFile is null if the
                        // chooser threw, and then there is no file to remove.
                        if ( saveFile != null && saveFile.exists() )
                        {
                            saveFile.delete();
                        }
                        UIMessages.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE, null, true);
                    }             
                }
                else
                {
                    UIMessages.showMessage("Cannot save shipment at this time.\nAnother operation is in progress.",
                                           JOptionPane.WARNING_MESSAGE,
                                           null, true);
                }
            }
        });
        
        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // Same guard as Save: reset runs only when no operation is in progress, and its
                // exceptions become an error dialog.
                if (!ERAProgressBarModel.getInstance().isRunning())
                {
                    try
                    {
                        model.reset();
                    }
                    catch (Exception ex)
                    {
                        UIMessages.showMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE, null, true);
                    }
                }
                else
                {
                    UIMessages.showMessage("Cannot clear shipment at this time.\nAnother operation is in progress.",
                                           JOptionPane.WARNING_MESSAGE,
                                           null, true);
                }
            }
        });
		
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// The tabbed pane spans three columns at row 0 and, with both weights 1, takes all spare
		// width and height.
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;
		this.add(tabbedPane, gbc);
		
		// Later rows get weighty 0 so they keep their preferred height and the tabbed pane
		// receives all vertical slack.
		gbc.weighty = 0;
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		
		// Row 1 holds a full-width glue spacer, padded by the 2-pixel insets set just above.
		this.add(Box.createHorizontalGlue(), gbc);
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		// Glue in column 0 of row 2 with weightx 1 takes the spare width, pushing the Save button
		// in column 1 to the right.
		this.add(Box.createHorizontalGlue(), gbc);
		gbc.weightx = 0;
		
        // NONE keeps the button at its preferred size instead of stretching it to fill its cell.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 1;
        gbc.gridy = 2;
        this.add(saveButton, gbc);
	}

    /**
     * Returns current index into the tab panel.
     * 
     * @return current index.
     */
    public int getSelectedTabbedIndex()
    {
        // Index 0 is Shipment Properties and 1 is Data Files, in the order the tabs are added in
        // init.
        return tabbedPane.getSelectedIndex();
    }
    
    public void setSelectedTabIndex(int index)
    {
        // JTabbedPane accepts only -1 up to tab count minus one, so with two tabs the usable
        // values are -1, 0 and 1; others throw IndexOutOfBoundsException.
        tabbedPane.setSelectedIndex(index);
    }
    
    /**
     * Inner class to panel.
     *
     */
    private class ShipmentTabPanel extends JPanel {

        private static final long serialVersionUID = 5781994693924221676L;
        ShipmentPanel shipPanel;
        
        /**
         * Constructor
         * 
         * @param model current package model.
         */
        public ShipmentTabPanel(AbstractPackageModel model) {
            shipPanel = new ShipmentPanel(model.getShipmentModel());
            // The tab takes its preferred size from the shipment panel, so it asks for as much
            // space as its content.
            this.setPreferredSize(shipPanel.getPreferredSize());
            init();
        }
        
        public void init() {
            this.setLayout(new GridBagLayout());
            
            GridBagConstraints gbc = new GridBagConstraints();
            
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            
            // Row 0 is a glue with weightx 1, which gives column 0 its width weight; the shipment
            // panel in row 1 shares that column, so with fill BOTH and weighty 1 it stretches both
            // ways.
            this.add(Box.createHorizontalGlue(), gbc);
            
            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.gridx = 0;
            gbc.gridy = 1;
           
            this.add(shipPanel, gbc);
        }
    }
}
