/*
 * Shows and edits the transfer request fields of a shipment, filled at construction from the
 * model's ShipmentInfo: ID, record group, schedule item title, schedule ID, transaction number and
 * agency. The agency is either a combo of agencies fetched through RTPCRSearchClient or a free
 * text field. initComponents decides this once and drops to text when no list arrives;
 * isConnectedVersion records the choice, and later methods branch on it. getRTPCRInfo packs the
 * fields into an RTPCRBean, setRTPCRInfo fills them from one, and resetFields blanks them. The
 * panel itself never writes to ShipmentInfo; the optional key listener passed in receives the
 * typing.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.client.framework.IPropertyModel;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.ui.general.UIUtilities;
import gov.torrovel.era.PackagingTool.client.ui.laf.EraComboBoxUI;
import gov.torrovel.era.PackagingTool.client.util.comm.RTPCRSearchClient;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RTPCRInfoPanel extends JPanel implements  Serializable {

	
	private static final long serialVersionUID = 4524730255628451881L;
	
	private IPropertyModel propertyModel;
	/**
	 * Set in initComponents and possibly cleared in configureAgencyWidgets. After that, true means
	 * only agencyField exists and false means only agencyFieldStandalone exists, so each method
	 * checks it before touching an agency widget.
	 */
	private boolean isConnectedVersion;

	private transient JTextField idField;
    private transient JComboBox agencyField;
    private transient JTextField agencyFieldStandalone;
    private transient JTextField seriesTitleField;
    private transient JTextField recordScheduleIDField;
    private transient JTextField recordGroupField;
    private transient JTextField legacyTransNumField;
    
    /**
     * Applied with setName to the matching widgets, so a shared key listener can tell the source
     * field apart through getName().
     */
    public static final String RTPCR_ID_FIELD_NAME = "rtpcrIdField";
    public static final String RS_ID_FIELD_NAME = "recordScheduleIdField";
    public static final String RECORD_GROUP_FIELD_NAME = "recordScheduleGroup";
    public static final String AGENCY_FIELD_NAME = "agency";
    public static final String SERIES_TITLE_FIELD_NAME = "seriesTitle";
    public static final String LEGACY_TRANS_FIELD_NAME = "legacyTransNum";

    public RTPCRInfoPanel(IPropertyModel propertyModel) {
    	// With a null listener the addKeyListener calls in initComponents add nothing, as AWT
    	// ignores a null listener.
    	this(propertyModel, null);
    }
    
    /**
     * 
     * @param propertyModel The model supplying the shipment information
     * @param keyListener The key listener to be added to all registered input fields
     */
    public RTPCRInfoPanel(IPropertyModel propertyModel,  KeyListener keyListener) {
        this.propertyModel = propertyModel;
        initComponents(keyListener);
    }

    private void initComponents(KeyListener keyListener) {
    	// Read before configureAgencyWidgets, which may set it back to false when no agency list
    	// arrives.
    	this.isConnectedVersion = RTPCRSearchClient.isInitialized();
    	
    	ShipmentInfo shipmentInfo = propertyModel.getShipmentInfo();
    	
    	JLabel idLabel = UIUtilities.createRequiredLabel("Transfer Request ID:");
    	
    	JLabel agencyLabel = new JLabel("Agency:");
		JLabel seriesTitleLabel = new JLabel("Record Schedule Item Title:");
		JLabel recordScheduleIDLabel = new JLabel("Record Schedule ID:");
		JLabel recordGroupLabel = new JLabel("Record Group:");
		JLabel legacyTransNumLabel = new JLabel("Transaction Number:");

        idField = new JTextField(shipmentInfo.getTransferRequestID(), 20);
	    idField.addKeyListener(keyListener);
	    idField.setName(RTPCR_ID_FIELD_NAME);
	    // Only the ID field trims itself on losing focus, so "  ABC-1 " becomes "ABC-1". The other
	    // fields keep any surrounding spaces.
	    idField.addFocusListener(new FocusListener() {

	        public void focusGained(FocusEvent e) {
	            ; // nothing
	        }

	        public void focusLost(FocusEvent e) {
	            JTextField field = (JTextField) e.getSource();
	            if (field.getText() != null) {
	                field.setText(field.getText().trim());
	            }
	        }
	    });
	    
	    // Runs before the layout code because row 3 adds whichever agency widget this call
	    // creates.
	    configureAgencyWidgets(shipmentInfo, keyListener);
	    
	    recordGroupField = new JTextField(shipmentInfo.getRecordGroup(), 20);
	    recordGroupField.addKeyListener(keyListener);
	    recordGroupField.setName(RECORD_GROUP_FIELD_NAME);

		recordScheduleIDField = new JTextField(shipmentInfo.getRecordScheduleID(), 20);
		recordScheduleIDField.addKeyListener(keyListener);
	    recordScheduleIDField.setName(RS_ID_FIELD_NAME);

		seriesTitleField = new JTextField(shipmentInfo.getSeriesTitle(), 20);
		seriesTitleField.addKeyListener(keyListener);
	    seriesTitleField.setName(SERIES_TITLE_FIELD_NAME);

	    legacyTransNumField = new JTextField(shipmentInfo.getLegacyTransNum(), 20);
	    legacyTransNumField.addKeyListener(keyListener);
	    legacyTransNumField.setName(LEGACY_TRANS_FIELD_NAME);

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,6,6);

		// row0
		gbc.gridy = 0;
		gbc.gridx = 0;
        add(idLabel, gbc);
		gbc.gridx = 1;
		add(idField, gbc);
		gbc.gridx = 2;
		add(recordGroupLabel,gbc);
		gbc.gridx = 3;
		add(recordGroupField, gbc);
		gbc.gridx = 4;
		// The glue in column 4 is the only component with weightx 1, so it absorbs spare width and
		// keeps the columns packed left. weightx is set back to 0 right after it.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createHorizontalGlue(), gbc);

		// row1
		gbc.weightx = 0;
		gbc.gridy = 1;
		gbc.gridx = 0;
		add(seriesTitleLabel,gbc);
		gbc.gridx = 1;
		add(seriesTitleField, gbc);
		gbc.gridx = 2;
		add(recordScheduleIDLabel, gbc);
		gbc.gridx = 3;
		add(recordScheduleIDField, gbc);

		// row2
		gbc.gridy = 2;
		gbc.gridx = 0;
        add(legacyTransNumLabel,gbc);
		gbc.gridx = 1;
		add(legacyTransNumField,gbc);
		
		// row3
		gbc.gridy = 3;
		gbc.gridx = 0;
        add(agencyLabel,gbc);
		gbc.gridx = 1;
		// The agency widget spans columns 1 to 3, under both field columns of the rows above.
		gbc.gridwidth = 3;
		if (isConnectedVersion)
			add(agencyField,gbc);
		else
			add(agencyFieldStandalone,gbc);
			
			
    }
    
    /**
     * Returns null when isAllEmpty finds every field blank. Otherwise each field's untrimmed text
     * goes into a new bean, and a missing combo selection becomes an empty agency.
     * RTPCRPanel.searchRTPCR treats a null bean as having no search criteria.
     */
    public RTPCRBean getRTPCRInfo() {
    	RTPCRBean rtpcrInfo = null;
    	if (!isAllEmpty()) {
	    	rtpcrInfo = new RTPCRBean();
	    	rtpcrInfo.setRtpcrid(idField.getText());
			if(isConnectedVersion)
		    	rtpcrInfo.setAgency(agencyField.getSelectedItem() == null ? "" : agencyField.getSelectedItem().toString());
			else
				rtpcrInfo.setAgency(agencyFieldStandalone.getText());
		    	
	    	rtpcrInfo.setSeriesTitle(seriesTitleField.getText());
	    	rtpcrInfo.setRecordScheduleId(recordScheduleIDField.getText());
	    	rtpcrInfo.setRecordGroup(recordGroupField.getText());
	    	rtpcrInfo.setLegacyTransactionNumber(legacyTransNumField.getText());
    	}
    	
    	return rtpcrInfo;
    }
    
    public void setRTPCRInfo(RTPCRBean rtpcr) {
    	// rtpcr must not be null. In connected mode, an agency that is not in the combo list
    	// leaves the previous selection in place, because the combo is never made editable.
    	idField.setText(rtpcr.getRtpcrid());
		if(isConnectedVersion)
	    	agencyField.setSelectedItem(rtpcr.getAgency());
		else
			agencyFieldStandalone.setText(rtpcr.getAgency());
    	seriesTitleField.setText(rtpcr.getSeriesTitle());
    	recordScheduleIDField.setText(rtpcr.getRecordScheduleId());
    	recordGroupField.setText(rtpcr.getRecordGroup());
    	legacyTransNumField.setText(rtpcr.getLegacyTransactionNumber());
    }
    
    /**
     * In connected mode the agency combo keeps its selection; only the text widgets are cleared.
     */
    public void resetFields() {
    	idField.setText(null);
		if(!isConnectedVersion)
			agencyFieldStandalone.setText(null);
    	seriesTitleField.setText(null);
    	recordScheduleIDField.setText(null);
    	recordGroupField.setText(null);
    	legacyTransNumField.setText(null);
    }
    
    private boolean isAllEmpty() {
    	boolean empty = false;
    	
        // Each text is trimmed, so a field holding only spaces counts as blank. Because && binds
        // tighter than ||, the agency test is (connected and no combo selection) or (standalone
        // and blank text). Example: in standalone mode, an ID of "  " with all other fields empty
        // gives true, so getRTPCRInfo returns null.
        if(idField.getText().trim().equals("") && 
           seriesTitleField.getText().trim().equals("") &&
           (isConnectedVersion && agencyField.getSelectedItem() == null ||
        	(!isConnectedVersion && agencyFieldStandalone.getText().trim().equals(""))) &&  
           recordScheduleIDField.getText().trim().equals("") &&
           recordGroupField.getText().trim().equals("") &&
           legacyTransNumField.getText().trim().equals(""))
        	empty = true;
        
		return empty;
    }
    
    private void configureAgencyWidgets(ShipmentInfo shipmentInfo, KeyListener keyListener)
    {
	    
	    Object[] listOfAgencies = null;
	    // A failed fetch is logged at info level and leaves the list null, which takes the
	    // text-field branch below.
	    if (isConnectedVersion) {
	    	try {
	    		listOfAgencies = RTPCRSearchClient.getInstance().getAgencyList();
	    	} catch (Exception e) {
	    		// If there is an exception, then the agency list can't be retrieved from the server for some reason.
	    		// We will allow the user to manually enter the agency.
	    		PackagerLogger.info("Unable to retrieve list of agencies from server.", e);
	    	}
	    	
	    	// Only a null list falls back to typing; a zero-length array still builds a combo with
	    	// no items.
	    	if( listOfAgencies != null ) {
		        agencyField = new JComboBox(listOfAgencies);
		        // Shows the saved agency; one that is not in the list leaves the first selected.
		        if (shipmentInfo.getAgency() != null)
		            agencyField.setSelectedItem(shipmentInfo.getAgency());
		        agencyField.setUI(new EraComboBoxUI());
				agencyField.addKeyListener(keyListener);
			    agencyField.setName(AGENCY_FIELD_NAME);
	    	} else {
	    		PackagerLogger.info("Agency List is empty, allowing user to type in agency");
	    		// The user is connected, but the list was empty, let the user type in the agency
	    		isConnectedVersion = false;
	            // With the flag now false, getRTPCRInfo, setRTPCRInfo, resetFields, isAllEmpty and
	            // the layout all use this text field.
	            agencyFieldStandalone = new JTextField(shipmentInfo.getAgency(), 20);
	            agencyFieldStandalone.addKeyListener(keyListener);
			    agencyFieldStandalone.setName(AGENCY_FIELD_NAME);
	    	}
	    } else {
            agencyFieldStandalone = new JTextField(shipmentInfo.getAgency(), 20);
            agencyFieldStandalone.addKeyListener(keyListener);
		    agencyFieldStandalone.setName(AGENCY_FIELD_NAME);
	    }
    }

}
