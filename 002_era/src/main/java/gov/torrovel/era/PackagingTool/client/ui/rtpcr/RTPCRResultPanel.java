/*
 * Shows the associated transfer request fields in a titled panel with Search and Reset buttons,
 * and hands button clicks to a single registered IRTPCRListener. The info panel is built with this
 * panel as an argument. keyReleased copies text from named fields into the property model's
 * shipment info as the user types. setRTPCRResult pushes a bean into the info panel for display.
 * Neither button does anything until addRTPCRListener has been called.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.client.framework.IPropertyModel;
import gov.torrovel.era.PackagingTool.client.util.comm.RTPCRSearchClient;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RTPCRResultPanel extends JPanel implements KeyListener, Serializable {
	private static final long serialVersionUID = -8208403309711477872L;
	
	private RTPCRInfoPanel rtpcrInfoPanel;
    private IPropertyModel propertyModel;
    
    /**
     * Only one listener is kept, and addRTPCRListener replaces any earlier one. While it is null,
     * both buttons ignore clicks.
     */
    private IRTPCRListener rtpcrListener = null;
    
	public RTPCRResultPanel(IPropertyModel propertyModel) {
		this.propertyModel = propertyModel;
		initComponents();
	}
	
	public void setRTPCRResult(RTPCRBean rtpcr) {
		rtpcrInfoPanel.setRTPCRInfo(rtpcr);
	}
	
    private void initComponents() {
    	rtpcrInfoPanel = new RTPCRInfoPanel(propertyModel,this);
    	
    	JButton resetBtn = new JButton("Reset");
    	resetBtn.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			// click the reset button and the click is passed on to
    			// the parent container.
    			if(rtpcrListener != null) {
    				// The listener is told first, then the info panel's fields are cleared. If no
    				// listener is set, the fields are left as they are.
    				rtpcrListener.removeRTPCR();
    				rtpcrInfoPanel.resetFields();
    			}
    		}
    	});
    	
    	JButton searchBtn = new JButton("Search");
    	searchBtn.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			// click the search button and the click is passed on to
    			// the parent container.
    			if(rtpcrListener != null) {
    				// The current field values become the search criteria passed to the listener.
    				RTPCRBean searchCriteria = rtpcrInfoPanel.getRTPCRInfo();
    				rtpcrListener.searchRTPCR(searchCriteria);
    			}
    		}
    	});
    	
        setLayout(new GridBagLayout());
        
        setBorder(BorderFactory.createTitledBorder("Associated Transfer Request"));
        
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The info panel spans both button columns, so Search and Reset sit under it in columns 0
		// and 1.
		gbc.gridwidth = 2;
		add(rtpcrInfoPanel,gbc);
		
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(searchBtn,gbc);

		gbc.weightx = 0;
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(resetBtn,gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 1;
		// The glue in column 2 takes all extra width (weightx 1), which keeps the two buttons
		// packed at the left.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		add(Box.createHorizontalGlue(), gbc);

		// Without an initialized search client the Search button is hidden, while Reset stays
		// visible.
		if (!RTPCRSearchClient.isInitialized()) searchBtn.setVisible(false);

    }
	
	public void keyTyped(KeyEvent e) { }
	public void keyPressed(KeyEvent e) { }

	/**
	 * Each key release in a text field copies the field's whole current text into the shipment
	 * info, so the model follows every keystroke. The field is recognised only by its component
	 * name, and a name outside the six listed changes nothing.
	 */
	public void keyReleased(KeyEvent e) {
		if(e.getSource() instanceof JTextField) {
			JTextField textField = (JTextField) e.getSource();
			String name = textField.getName();
			if (name.equals("rtpcrIdField")) {
				propertyModel.getShipmentInfo().setTransferRequestID(textField.getText());
			}
			else if (name.equals("recordScheduleIdField")) {
				propertyModel.getShipmentInfo().setRecordScheduleID(textField.getText());
			}
			else if (name.equals("agency")) { 
				propertyModel.getShipmentInfo().setAgency(textField.getText());
			}
			else if (name.equals("recordScheduleGroup")) {
				propertyModel.getShipmentInfo().setRecordGroup(textField.getText());
			}
			else if (name.equals("seriesTitle")) {
				propertyModel.getShipmentInfo().setSeriesTitle(textField.getText());
			}
			else if (name.equals("legacyTransNum")) {
				propertyModel.getShipmentInfo().setLegacyTransNum(textField.getText());
			}
		}
	}
    
	public void addRTPCRListener(IRTPCRListener listener) {
		rtpcrListener = listener;
	}
	
}
