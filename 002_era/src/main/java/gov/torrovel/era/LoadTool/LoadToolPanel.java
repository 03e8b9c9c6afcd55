/*
 * Shows the media entry form, the Process Media button and the shared progress bar, and reacts to
 * model events. Pressing the button reads the four fields, disables the button and hands the
 * values to LoadToolModel.processMediaAction. Only ltEventFired re-enables the button, on a stop,
 * success, empty-directory or error event. A start event starts the progress bar and those four
 * events stop it. The configured date format both validates the date field and is shown beside it
 * as a hint.
 */
package gov.torrovel.era.LoadTool;

import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBar;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoadToolPanel extends JPanel implements ILTEventListener,
		Serializable {
		private static final long serialVersionUID = 6665479750835509147L;

		// ui 
		private transient JButton processMediaBtn;

		private transient LoadToolModel model = null;
		private transient MediaInfoPanel mediaInfoPanel = null;
		private transient SimpleDateFormat dateFormatter = null;

		public LoadToolPanel(LoadToolModel model) {

			LoadToolConfig config = LoadToolConfig.getInstance();
			setMinimumSize(new Dimension(LoadToolConstants.APP_WIDTH, LoadToolConstants.APP_HEIGHT));
			setPreferredSize(new Dimension(LoadToolConstants.APP_WIDTH, LoadToolConstants.APP_HEIGHT));	
			// Falls back to MM/dd/yyyy when DATE_FORMAT is absent from the configuration.
			String dateFormat = config.getProperty(LoadToolConstants.DATE_FORMAT); 
			if(dateFormat == null){
				dateFormat = "MM/dd/yyyy";
			}
			dateFormatter = new SimpleDateFormat(dateFormat);
			
			this.model = model;
			// Must come after the formatter is set, because MediaInfoPanel reads
			// dateFormatter.toPattern() while it builds its fields.
			initComponents();

		}

		/**
		 * Constructs the GUI
		 */
		private void initComponents() {
			processMediaBtn = new JButton("Process Media");
			processMediaBtn.addActionListener(new ActionListener() {
				public void actionPerformed(
						ActionEvent e) {
					
					// The values are passed as typed; the model warns and fires a stop event when
					// any of the four is null or empty.
					String rtpcrid = mediaInfoPanel.getRTPCRID();
					String mediaID = mediaInfoPanel.getMediaID();
					String mediaType = mediaInfoPanel.getMediaType();
					String dateRecieved = mediaInfoPanel.getDateReceived();
					// Disabled before the model is called so that a second click cannot start
					// another run; the stop, success, empty-directory or error events fired later
					// by the model or worker re-enable it.
					processMediaBtn.setEnabled(false);				
					model.processMediaAction(rtpcrid, mediaID, mediaType, dateRecieved);
				}
			});		
			
			//===============================MEDIA INFO PANEL====================================================//
			mediaInfoPanel = new MediaInfoPanel("Media Information");
			//=======================================================================================================//
			
			setLayout(new GridBagLayout());
			// GridBagLayout copies the constraints when a component is added, so this one object
			// is reused and changed between adds without affecting components already placed.
			GridBagConstraints gbc = new GridBagConstraints();
		
			gbc.insets = new Insets(0, 5, 0, 5);
			
			// Row 0, right-aligned in column 1, holds the required-fields note above the form.
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			String requiredHTML = "<html><font color='red'>* required fields</font></html>";
			JLabel requiredLabel = new JLabel(requiredHTML);
			requiredLabel.setMinimumSize(new Dimension(80, 15));
		add(requiredLabel, gbc);		
			
			gbc.gridwidth = 1;
			
			//add media info panel
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			// The form spans both columns of row 1 and stretches in both directions.
			gbc.gridwidth = 2;
			gbc.gridx = 0;
			gbc.gridy = 1;
			add(mediaInfoPanel, gbc);
			
			gbc.fill = 0;
			gbc.gridwidth = 1;
			
			//add process media button
			gbc.gridx = 0;
			gbc.gridy = 2;
			add(processMediaBtn, gbc);
			
			gbc.gridwidth = 2;
			
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = 0;
			// The shared ERAProgressBar instance spans two columns in row 4; row 3 is left empty.
			gbc.gridy = 4;
			//Progress Bar
			add(ERAProgressBar.getInstance(), gbc);
			
			//final stage for alignment
			gbc.gridx = 1;
			gbc.gridy = 5;
			// This glue at (1,5) takes all the extra space, keeping the other rows packed at the
			// top-left when the window grows.
			gbc.weighty = 1.0;
		   	gbc.weightx = 1.0;
			add(Box.createGlue(), gbc);
			gbc.weighty = 0.0;
			gbc.weightx = 0.0;
			
			gbc.weighty = 0.0;
		}

		/**
		 * Panel which display media information
		 * 
		 *
		 */
		protected class MediaInfoPanel extends JPanel{
			
			private static final long serialVersionUID = 358934058349545L;
		
			//Containers
			private transient JTextField mediaIDField, dateRecievedField;
			private transient JLabel mediaIDLabel, trIDLabel, dateRecievedLabel, mediaTypeLabel;
			private transient JComboBox mediaTypeBox;
			
			private transient JFileChooser fc = null;
			
			/**
			 * Used only to read the MEDIA_TYPES list for the combo box.
			 */
			private transient LoadToolConfig config = null;
			
			private transient String borderTitle = null;
			
			private transient JTextField trIDField;
	  
			public MediaInfoPanel(String borderTitle){
	
				config = LoadToolConfig.getInstance();
				this.borderTitle = borderTitle;

				//Initialize the UI
				init();
				
				//sets min and preferred size
				this.setMinimumSize(new Dimension(450, 150));
				this.setPreferredSize(new Dimension(450, 150));
			}
			
			private JLabel createRequiredLabel(String labelValue){
				String reqSymbol = LoadToolConstants.REQUIRED_SYMBOL + " ";
				// The minimum size is measured on a plain-text label padded with five spaces
				// rather than on the HTML label that is returned, so the layout reserves at least
				// that width.
				Dimension d = new JLabel(reqSymbol + "     " + labelValue).getPreferredSize();
				StringBuffer reqLabelVal = new StringBuffer("<html><font color='red'>" + reqSymbol +
						"</font>" + labelValue + "</html>");
				JLabel rtnLabel = new JLabel(reqLabelVal.toString());
				rtnLabel.setMinimumSize(d);
				return rtnLabel;
			}
			
			
			/**
			 * Initialize the UI
			 */
			private void init(){	

				this.setBorder(BorderFactory.createTitledBorder(borderTitle));
			 
				//file chooser
			    fc = new JFileChooser();
			    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			
			    trIDLabel = this.createRequiredLabel("Transfer Request ID:");
			    trIDField = new JTextField(30);
			    // The ID is trimmed whenever focus leaves the field, so "  T1 " becomes "T1".
			    trIDField.addFocusListener(new FocusListener(){

					public void focusGained(FocusEvent e) {
						//placeholder
					}

					public void focusLost(FocusEvent e) {
						JTextField field = (JTextField)e.getSource();
						//Trim the text field value
						if(field.getText() != null){
							field.setText(field.getText().trim());
						}
					}
			    	
			    });
			    
			   
			    mediaIDLabel = this.createRequiredLabel("Media ID: ");
			    mediaIDField = new JTextField(30);
			   
			    dateRecievedLabel = this.createRequiredLabel("Date Received: ");
			    dateRecievedField = new JTextField(30);

			    dateRecievedField.addFocusListener(new FocusListener(){

					public void focusGained(FocusEvent e) {
						//placeholder
					}

					public void focusLost(FocusEvent e) {
						JTextField field = (JTextField)e.getSource();
						// Parses with the configured pattern. On success the field is rewritten in
						// canonical form; on failure, including an empty field, an error dialog
						// appears and the field is cleared. With MM/dd/yyyy, "1/5/2020" becomes
						// "01/05/2020", while "02/30/2020" is rejected.
						Date date = verifyDateFormat(field.getText(), dateFormatter.toPattern());
						
						if(date == null){
							UIMessages.showMessage("Please provide a valid date in the correct format: " + dateFormatter.toPattern(),
									JOptionPane.ERROR_MESSAGE, null, true);							
							field.setText(null);
						}else{
							field.setText(dateFormatter.format(date));
						}						
					}
			    	
			    });
			    
			    mediaTypeLabel = this.createRequiredLabel("Media Type: ");
				// The list is split on commas without trimming, so "A,B" gives two entries and "A,
				// B" gives "A" and " B".
				String mediaTypes = config.getProperty(LoadToolConstants.MEDIA_TYPES);
				String[] comboList = mediaTypes.split("[,]");
			    mediaTypeBox = new JComboBox(comboList);
			    
			    //Layout Manager
			    setLayout(new GridBagLayout());
			    
			    //Constraint List
			    GridBagConstraints gbc = new GridBagConstraints();

			    //=========================================================================//
			    //row 1
			    gbc.anchor = GridBagConstraints.NORTHWEST;
			    // Column 0 holds the four labels in rows 0 to 3 and column 1 the matching inputs;
			    // the date row adds its pattern hint in column 2.
			    gbc.insets = new Insets(5, 5, 5, 15);
			    gbc.fill = GridBagConstraints.HORIZONTAL;
			    
			    gbc.fill = GridBagConstraints.HORIZONTAL;
			    gbc.gridx = 0;
			    gbc.gridy = 0;
			    add(trIDLabel, gbc);			    
			    gbc.gridx = 0;
			    gbc.gridy = 1;
			    add(mediaIDLabel, gbc);
			    gbc.gridx = 0;
			    gbc.gridy = 2;
			    add(mediaTypeLabel, gbc);
			    gbc.gridwidth = 2;
			    gbc.gridx = 0;
			    gbc.gridy = 3;
			    add(dateRecievedLabel, gbc);	
			    
			    gbc.gridx = 1;
			    gbc.gridy = 0;
			    add(trIDField, gbc);
			    gbc.gridx = 1;
			    gbc.gridy = 1;
			    add(mediaIDField, gbc);
			    gbc.gridwidth = 1;
			    gbc.gridx = 1;
			    gbc.gridy = 2;
			    add(mediaTypeBox, gbc);
			   
			    // The date field gets no right inset, so the pattern hint placed in column 2 sits
			    // directly beside it.
			    gbc.insets = new Insets(5, 5, 5, 0);
			    gbc.gridx = 1;
			    gbc.gridy = 3;
			    add(dateRecievedField, gbc);
			    gbc.gridx = 2;
			    gbc.gridy = 3;
			    add(new JLabel("(" + dateFormatter.toPattern() + ")"), gbc);			    			    
				// Restores the usual 15-pixel right inset for the glue added below.
				gbc.insets = new Insets(5, 5, 5, 15);

			   //====================================================================//
			    
		  	   //align first three columns  
			   gbc.weightx = 1.0;
			   gbc.fill = GridBagConstraints.HORIZONTAL;
			   gbc.gridx = 2;
			  
			   // Horizontal glue with weight 1 in column 2 of each of the four rows absorbs the
			   // extra width, so the labels and inputs keep their widths on the left.
			   for(int i=0; i < 4; i++){
				   gbc.gridy = i;			   
				   add(Box.createHorizontalGlue(), gbc);
			   }
			}
			
			/**
			 * Checks to see if the date is the correct format (based on specified date format) and returns the Date object
			 * @param dateString
			 * @return
			 * @throws IllegalArgumentException
			 */
			private Date verifyDateFormat( String dateString, String dateFormat) throws IllegalArgumentException {
			    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			    // Strict parsing rejects out-of-range values such as month 13 instead of rolling
			    // them into the next year.
			    formatter.setLenient(false);
			    ParsePosition pos = new ParsePosition(0);
			    // With a ParsePosition, a failed parse returns null instead of throwing. Text
			    // after a valid date is not checked, so "12/01/2020x" parses and the focus handler
			    // then rewrites it as "12/01/2020".
			    Date finalDate = formatter.parse(dateString, pos);
			    return finalDate;
			}
			
			public String getRTPCRID(){return trIDField.getText();}
			public String getMediaID(){return mediaIDField.getText();}
			/**
			 * A JComboBox is not editable by default, so the selection is one of the split
			 * MEDIA_TYPES values.
			 */
			public String getMediaType(){return mediaTypeBox.getSelectedItem().toString();}
			public String getDateReceived(){return dateRecievedField.getText();}
		}
		
		//Listens to LoadToolModel events
		public void ltEventFired(LTEvent event) {
			// gets event properties
			int ltEvent = event.getEvent(); 
			String message = event.getMessage();
			
			switch(ltEvent){
			case LTEvent.MEDIA_PROCESS_START:
				//disable buttons
				processMediaBtn.setEnabled(false);
				//start progress bar
				ERAProgressBarModel.getInstance().start();
				break;
				
			case LTEvent.MEDIA_PROCESS_STOP:
				//enable buttons
				processMediaBtn.setEnabled(true);
				//stop progress bar
				ERAProgressBarModel.getInstance().stop();
				break;
				

			// A pause only disables the button and leaves the progress bar as it is.
			case LTEvent.USER_INVOKE_PAUSE:
				processMediaBtn.setEnabled(false);
				break;
			
			case LTEvent.MEDIA_PROCESS_SUCCESS:
			
				UIMessages.showMessage("Successfully completed processing.", 
						JOptionPane.INFORMATION_MESSAGE, null, true);
				processMediaBtn.setEnabled(true);
				ERAProgressBarModel.getInstance().stop();
				
				break;
				
			case LTEvent.NO_FILES_TO_PROCESS:
				// The message includes the configured files directory so the user knows which
				// folder was found empty.
				UIMessages.showMessage("The media files directory is empty. \n " + model.getFilesDirectoryPath(),
						JOptionPane.ERROR_MESSAGE, null, true);	
				processMediaBtn.setEnabled(true);
				ERAProgressBarModel.getInstance().stop();
				break;
			case LTEvent.MEDIA_PROCESS_ERROR:
				//Notify user that processing failed
				StringBuffer msgBuffer = new StringBuffer("Media Folder Could Not Be Processed. \n"); 
				// With a null message the dialog has just the fixed first and last lines;
				// otherwise the worker's exception text goes between them.
				if(message != null){
					msgBuffer.append(message + "\n");
				}
				msgBuffer.append("Please see the application log for details.");
				UIMessages.showMessage(msgBuffer.toString(), 
						JOptionPane.WARNING_MESSAGE, null, true);	
				processMediaBtn.setEnabled(true);
				ERAProgressBarModel.getInstance().stop();
				break;
			// Unknown event codes are ignored.
			default:
					break;
			}			
		}
}
