/*
 * Runs the packaging UI as a standalone Swing window. It builds a PackageModel, registers itself
 * as that model's listener, and adds a PackagerPanel and a PackagerMenuBar that share the model.
 * After the model is reset, saved or opened, loadNewModel swaps in a fresh panel and refreshes the
 * progress bar from the shared ShipmentCache. Closing the window saves the model through
 * model.close().
 */
package gov.torrovel.era.PackagingTool.client;

import gov.torrovel.era.PackagingTool.client.framework.AbstractPackageModel;
import gov.torrovel.era.PackagingTool.client.framework.PackagerModelListener;
import gov.torrovel.era.PackagingTool.client.models.PackageModel;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.PackagerMenuBar;
import gov.torrovel.era.PackagingTool.client.ui.PackagerPanel;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBar;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class PackagerApp extends JFrame
				implements PackagerModelListener, WindowListener,
				Serializable{
	
	private static final long serialVersionUID = 7407207439987476387L;

	private AbstractPackageModel model;
	
	private PackagerMenuBar menuBar;
	private PackagerPanel packagerPanel = null;
	 
	/**
	 * Every exception from loading messages or building the model is only printed. In that case
	 * init is skipped, and the panel and menu bar stay null.
	 */
	public PackagerApp() {
		try {
			// The message file is read from the working directory.
			UIMessages.initialize("UIMessage.prop", this);
			// The AbstractPackageModel constructor throws if the subclass leaves either part model
			// unset.
			model = new PackageModel();
			// loadNewModel uses menuBar and packagerPanel, which exist only after init below has
			// run.
			model.addPackagerModelListener(this);
	        init();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	private void init() {		
		packagerPanel = new PackagerPanel(model);
		getContentPane().add(packagerPanel);
		
		menuBar = new PackagerMenuBar(model);
		setJMenuBar(menuBar);
		
		setTitle("ERA Standalone Packaging Tool");
	}
	
	/**
	 * Rebuilds the panel rather than updating it. The selected tab index is read before the old
	 * panel is removed and is applied to the new one, so the user stays on the same tab. The file
	 * count and shipment size come from the ShipmentCache singleton.
	 */
	public void loadNewModel() {
		menuBar.setPackagerModel(model);
		int tabIndex = packagerPanel.getSelectedTabbedIndex();
		getContentPane().remove(packagerPanel);
		packagerPanel = new PackagerPanel(model);
		packagerPanel.setSelectedTabIndex(tabIndex);
        ShipmentCache shipmentCache = ShipmentCache.getInstance();
        ERAProgressBar.getInstance().updateFilesProcessed(shipmentCache.getFileCount());
        ERAProgressBar.getInstance().updateShipmentSize(shipmentCache.getShipmentSize());
		getContentPane().add(packagerPanel);

		// The panel is swapped while the frame may already be showing, so the layout is redone and
		// the frame repainted.
		invalidate();
		validate();
		repaint();
	}

	public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager
                                            .getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

		PackagerApp frame = new PackagerApp();
		// The frame listens to its own window events, so windowClosing saves the model. JFrame
		// calls its listeners before it applies EXIT_ON_CLOSE, so the save runs before the JVM
		// exits.
		frame.addWindowListener(frame);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * close saves only the property part. A failure is shown to the user and does not stop the
	 * window from closing.
	 */
	public void windowClosing(WindowEvent e) {
		// save the model before the window closes
		try {
			model.close();
		} catch (Exception ex) {
			UIMessages.showMessage("An error occurred saving contact information",
								   JOptionPane.ERROR_MESSAGE, this, true);
		}
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

}
