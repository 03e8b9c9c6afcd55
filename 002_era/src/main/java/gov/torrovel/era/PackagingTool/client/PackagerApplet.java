/*
 * Runs the same packaging UI as an applet. init builds the UI only when this is the only applet in
 * the applet context. It first points the static RTPCRSearchClient at the packager servlet, then
 * loads messages from beside the page and builds the model, menu bar and panel. stop saves the
 * model and clears the shared ShipmentCache, ERAProgressBar and ERAProgressBarModel singletons,
 * again only when this applet is alone. loadNewModel rebuilds the panel after each model change,
 * keeping the selected tab.
 */
package gov.torrovel.era.PackagingTool.client;

import gov.torrovel.era.PackagingTool.client.framework.AbstractPackageModel;
import gov.torrovel.era.PackagingTool.client.framework.PackagerModelListener;
import gov.torrovel.era.PackagingTool.client.models.PackageModel;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.PackagerMenuBar;
import gov.torrovel.era.PackagingTool.client.ui.PackagerPanel;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBar;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.util.comm.RTPCRSearchClient;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class PackagerApplet extends JApplet implements
    PackagerModelListener, WindowListener, Serializable {

    private static final long serialVersionUID = 1491623524475537600L;

	private AbstractPackageModel model;

    private PackagerMenuBar menuBar;
    private PackagerPanel packagerPanel = null;

    public void init() {
        super.init();  
    	// The count includes this applet, so 1 means it is alone. With two or more, an error is
    	// shown and model, menuBar and packagerPanel all stay null.
    	if (getAppletCount() == 1) {
            try {
            	// The client is static, so this check keeps a second init in the same JVM from
            	// setting it again. The leading slash makes the path absolute: it keeps the code
            	// base's scheme, host and port and replaces its path.
            	if (!RTPCRSearchClient.isInitialized()) {
            		URL url = new URL(getCodeBase(), "/ERAPackager/PackagerServlet");
		    		RTPCRSearchClient.init(url.toString());
	        	}
		   	} catch (Exception e) {
		   		PackagerLogger.error("Unable to initialize Transfer Request Search Client with url", e);
		   	}
	
	    	try {
	            // The message file is resolved against the document base, the page's location, not
	            // the code base used for the servlet.
	            UIMessages.initialize(new URL(getDocumentBase(),
	                                          "UIMessage.prop"), this);
	
	            model = new PackageModel();
	            model.addPackagerModelListener(this);
	
	            menuBar = new PackagerMenuBar(model);
	            packagerPanel = new PackagerPanel(model);
	
	            setJMenuBar(menuBar);
	            getContentPane().add(packagerPanel);
	        } catch (Exception e) {
	        	String errMsg = "Unable to initialize Packaging Tool Applet.";
	        	PackagerLogger.error(errMsg, e);
	        	// The exception text is appended straight after the sentence, with no separator.
	        	UIMessages.showMessage(errMsg + e.getMessage(), 
	        						   JOptionPane.ERROR_MESSAGE, 
	        						   this, true);
	        }
        } else {
        	String errMsg = "Failed to load applet. " +
        								  "\nAn instance of this applet is already " +
					  					  "running in the JVM";
        	PackagerLogger.error(errMsg);
        	UIMessages.showMessage(errMsg,
        						   JOptionPane.ERROR_MESSAGE, 
        						   this, true);        	
        }
    }

    public void start() {
        super.start();
        PackagerLogger.debug("PackagerApplet start");
    }

    public void stop() {
        super.stop();
        // The same single-applet guard applies, so when other applets are present the shared
        // singletons are left alone. Resetting them lets a later init in the same JVM start from
        // zero counts.
        if (getAppletCount() == 1) {
	        closeModel();
	        ShipmentCache.getInstance().reset();
	        ERAProgressBar.getInstance().reset();
	        ERAProgressBarModel.getInstance().reset();
        }
    }

    public void destroy() {
        super.destroy();
        PackagerLogger.debug("PackagerApplet destroy");
    }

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
        
        invalidate();
        validate();
        repaint();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Saves the model through closeModel, as PackagerApp does.
     */
    public void windowClosing(WindowEvent e) {
        // save the model before the window closes
        closeModel();
    }

    /**
     * Walks up the parent chain recursively until it finds a Frame. c must have a Frame ancestor;
     * otherwise a null parent is reached and the next call throws NullPointerException.
     */
    public Frame getParentFrame(Component c) {
        Container cont = c.getParent();
        if (cont instanceof Frame) {
            return (Frame) cont;
        } else {
            return getParentFrame(cont);
        }
    }

    /**
     * Saves only the property part. Every exception becomes an error dialog instead of
     * propagating, so stop still goes on to reset the singletons.
     */
    public void closeModel() {
        try {
            model.close();
        } catch (Exception ex) {
            UIMessages
                    .showMessage("An error occurred saving contact information",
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
    
    /**
     * Counts the applets that getAppletContext().getApplets() returns by stepping through the
     * enumeration.
     */
    private int getAppletCount()
    {
        int i = 0;
        
        for( Enumeration t_enum = getAppletContext().getApplets(); t_enum.hasMoreElements(); )
        {
            t_enum.nextElement();
            i++;
        }

        return i;
    }

}
