/*
 * Holds search results as read-only table rows, one per bean, with the bean itself in the first
 * column so that a row can be turned back into its bean.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class RTPCRTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 201799418319848488L;
	
	private static final String[] DEFAULT_COLUMN_NAMES = {
			"Transfer Request ID", "Agency", "Record Group", 
			"Transaction Number", "Transaction Number Type", 
			"Records Schedule ID", "Record Schedule Item Title"};
	
	public RTPCRTableModel() {
		super(DEFAULT_COLUMN_NAMES,0);
	}
	
	/**
	 * This two-argument overload ignores the row and appends the value as a new row when it is a
	 * bean. Any other value is dropped.
	 */
	public void setValueAt(Object rtpcr, int row) {
		if(rtpcr instanceof RTPCRBean) {
			addRTPCR((RTPCRBean)rtpcr);
		}
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	private void addRTPCR(RTPCRBean rtpcr) {
		Object[] rtpcrRow = null;
		
		rtpcrRow = new Object[DEFAULT_COLUMN_NAMES.length];
		rtpcrRow[0] = rtpcr;
		rtpcrRow[1] = rtpcr.getAgency();
		rtpcrRow[2] = rtpcr.getRecordGroup();
		rtpcrRow[3] = rtpcr.getLegacyTransactionNumber();
		rtpcrRow[4] = rtpcr.getTransactionNumberType();
		rtpcrRow[5] = rtpcr.getRecordScheduleId();
		rtpcrRow[6] = rtpcr.getSeriesTitle();
		
		addRow(rtpcrRow);
	}
	
	public void clearSearchResults() {
		// Going from the last row down leaves the indices of rows still to be removed unchanged.
		for (int i = getRowCount()-1; i >= 0; i--) {
			super.removeRow(i);
		}
	}
	
	public void setSearchResults(List list) {
		// clear out old search results and add in new ones...
		clearSearchResults();
		for (int i = 0; i < list.size(); i++) {
			addRTPCR((RTPCRBean)list.get(i));
		}
	}

	public RTPCRBean getRTPCRRow(int row) {
		RTPCRBean rtpcr = null;
		
		try {
			// A row of -1, as from a table with no selection, makes the lookup throw, and this is
			// turned into a null return.
			rtpcr = (RTPCRBean)getValueAt(row,0);
		} catch (ArrayIndexOutOfBoundsException e) {
			rtpcr = null;
		}
		
		return rtpcr;
	}
	
}
