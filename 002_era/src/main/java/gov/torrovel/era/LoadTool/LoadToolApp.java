/*
 * Builds and shows the Load Tool main window. The constructor sets up logging and message dialogs,
 * titles the frame from the configured title and version, creates the model and its panel, and
 * registers the panel as the model's listener so that model events drive the UI. Any exception
 * during setup is shown in a dialog and logged, and the process then exits with status -1.
 */
package gov.torrovel.era.LoadTool;

import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * <p>Title: Load Tool</p>
 *
 */
public class LoadToolApp extends JFrame {
	private static final long serialVersionUID = -4865510083232380430L;
	
	public LoadToolApp() {
		try {	
			
			PackagerLogger.useLog4JPropertiesFile(true);
		    // Set up before the first config read, because a failed properties load reports itself
		    // through UIMessages.
		    UIMessages.initialize("UIMessage.prop", this);
		      
			LoadToolConfig config = LoadToolConfig.getInstance();
			String packagerVersion = config.getProperty("packager.version");
			setTitle(config.getProperty(LoadToolConstants.APP_TITLE) + " Version " + packagerVersion);
			
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			LoadToolModel model = new LoadToolModel();
			LoadToolPanel ltPanel = new LoadToolPanel(model);
			// Without this registration the panel's button and progress bar would never react to
			// processing events.
			model.addEventListener(ltPanel);
			JPanel panel = new JPanel();
			panel.add(ltPanel);
			panel.setPreferredSize(new Dimension(LoadToolConstants.APP_WIDTH, LoadToolConstants.APP_HEIGHT));
			panel.setMinimumSize(new Dimension(LoadToolConstants.APP_WIDTH, LoadToolConstants.APP_HEIGHT));
			getContentPane().add(panel);
		} catch(Exception e) {
			UIMessages.showMessage("An error occurred initializing the application: \n" + e.getMessage(), 
					JOptionPane.ERROR_MESSAGE, this, true);
			PackagerLogger.error("An error occurred initializing the application: \n", e);
			System.exit(-1);
		}
	}

	/**
	 * Main method
	 * 
	 * @param args
	 */
	public static void main( String args[] ) {
		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		try {
			LoadToolApp app = new LoadToolApp();
			// pack sizes the frame from the preferred size given to the content panel above.
			app.pack();
			app.setVisible(true);	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
