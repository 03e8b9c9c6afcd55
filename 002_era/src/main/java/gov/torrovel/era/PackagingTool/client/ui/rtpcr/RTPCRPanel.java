/*
 * Coordinates transfer request lookup for a shipment. It owns a search panel and a result panel,
 * registers itself as the IRTPCRListener of both, and shows only one of them at a time.
 * searchRTPCR runs a search and switches to the search view. associateRTPCR copies a chosen record
 * into the model's ShipmentInfo, passes it to the result panel and switches back. removeRTPCR
 * blanks those ShipmentInfo fields. A new panel starts in the result view.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.client.framework.IPropertyModel;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;
import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RTPCRPanel extends JPanel implements IRTPCRListener,Serializable {
	
	private static final long serialVersionUID = 1343902816502435496L;

	private RTPCRResultPanel rtpcrResultPanel;
	private RTPCRSearchPanel rtpcrSearchPanel;
	private IPropertyModel propertyModel;
	
	public RTPCRPanel(IPropertyModel propertyModel) {
		this.propertyModel = propertyModel;
		init();
		showSearchPanel(false);
	}
	
	public void init() {
		rtpcrSearchPanel = new RTPCRSearchPanel();
		rtpcrSearchPanel.addRTPCRListener(this);
		
		rtpcrResultPanel = new RTPCRResultPanel(propertyModel);
		rtpcrResultPanel.addRTPCRListener(this);
	
        
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		// row 2
		gbc.weightx = 1;
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		add(rtpcrSearchPanel, gbc);
		
		
		// row 3
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(rtpcrResultPanel, gbc);
		
		
	}
	
	/**
	 * Exactly one of the two panels is visible: true shows the search panel, false shows the
	 * result panel.
	 */
	public void showSearchPanel(boolean search) {
		rtpcrResultPanel.setVisible(!search);
		rtpcrSearchPanel.setVisible(search);
	}
	
	public void associateRTPCR(RTPCRBean rtpcr) {
		// Each field is copied from the chosen bean into the model's shipment info before the
		// result panel gets the bean and the view flips back to results.
		propertyModel.getShipmentInfo().setTransferRequestID(rtpcr.getRtpcrid());
		propertyModel.getShipmentInfo().setRecordScheduleID(rtpcr.getRecordScheduleId());
		propertyModel.getShipmentInfo().setAgency(rtpcr.getAgency());
		propertyModel.getShipmentInfo().setSeriesTitle(rtpcr.getSeriesTitle());
		propertyModel.getShipmentInfo().setRecordGroup(rtpcr.getRecordGroup());
		propertyModel.getShipmentInfo().setLegacyTransNum(rtpcr.getLegacyTransactionNumber());
		rtpcrResultPanel.setRTPCRResult(rtpcr);
		showSearchPanel(false);
	}

	public void removeRTPCR() {
		// The fields become empty strings, not null. The result panel and the current view are
		// left unchanged.
		propertyModel.getShipmentInfo().setTransferRequestID("");
		propertyModel.getShipmentInfo().setRecordScheduleID("");
		propertyModel.getShipmentInfo().setAgency("");
		propertyModel.getShipmentInfo().setRecordGroup("");
		propertyModel.getShipmentInfo().setSeriesTitle("");
		propertyModel.getShipmentInfo().setLegacyTransNum("");
	}
	
	public void searchRTPCR(RTPCRBean searchCriteria) {
		try {
			if (searchCriteria != null) {
				// The view switches to search only after performSearch returns. If it throws, the
				// error is logged and shown in a dialog, and the current view stays.
				rtpcrSearchPanel.performSearch(searchCriteria);
				showSearchPanel(true);
			} else {
				// A null criteria bean, which RTPCRInfoPanel.getRTPCRInfo returns when all its
				// fields are blank, gets a warning instead of a search.
				UIMessages.showMessage("WARNING_NO_SEARCH_CRITERIA", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception e) {
			PackagerLogger.error("Transfer Request Search Error", e);
			UIMessages.showMessage("Transfer Request Search Error: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, null, true);
		}
	}
}
