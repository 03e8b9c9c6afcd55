/*
 * Lists transfer request search results in a single-selection table and lets the user pick one row
 * to associate. performSearch runs the criteria through the search client singleton and loads the
 * returned beans into the table model. Associate passes the selected row's bean to the registered
 * listener, while Reset clears the table and passes the saved criteria back instead. name2Code and
 * code2Name translate agency values between names and codes using the client's agency map.
 * name2Code must run first because it builds the agency list that code2Name reads.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.client.util.comm.RTPCRSearchClient;
import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Used to search for RTPCR information used for filling in Matadata Information.
 *
 */
public class RTPCRSearchPanel extends JPanel implements Serializable {

	private static final long serialVersionUID = -7094388045737490939L;

	private JTable rtpcrTable;
	private RTPCRTableModel rtpcrTableModel;
	private RTPCRBean searchCriteria;
	private IRTPCRListener rtpcrListener = null;
	/**
	 * Filled by name2Code from the client's agency map, and null until then.
	 */
	private ArrayList agencyArrayList = null;

	public RTPCRSearchPanel() {
		initComponents();
	}
	
	private void initComponents() {

		rtpcrTable = new JTable();
		rtpcrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rtpcrTableModel = new RTPCRTableModel();
		rtpcrTable.setModel(rtpcrTableModel);

		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.setViewportView(rtpcrTable);
		
		int tableWidth = rtpcrTable.getPreferredSize().width;
		// Height is fixed at 80 pixels, while width follows the table's preferred width from its
		// columns.
		int tableHeight = 80;
		tableScrollPane.setPreferredSize(new Dimension(tableWidth,tableHeight));
		
		JButton associateBtn = new JButton("Associate");
		associateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int selectedRow = rtpcrTable.getSelectedRow();
				// With no row selected getSelectedRow returns -1, so the model lookup yields null
				// and the warning is shown instead of calling the listener.
				RTPCRBean rtpcr = rtpcrTableModel.getRTPCRRow(selectedRow);

				if (rtpcr != null) {
					if(rtpcrListener != null)
						rtpcrListener.associateRTPCR(rtpcr);
				}
				else {
					UIMessages.showMessage("WARNING_NO_RTPCR_IN_TABLE",JOptionPane.WARNING_MESSAGE);
				}
				
			}
		});

		JButton resetBtn = new JButton("Reset");
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rtpcrTableModel.clearSearchResults();
				// Hands back the criteria saved by the last performSearch, or null if none has run
				// yet.
				rtpcrListener.associateRTPCR(searchCriteria);
			}
		});
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new java.awt.Insets(5, 5, 5, 5);
		
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(tableScrollPane,gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(associateBtn,gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(resetBtn,gbc);
	}

	public void performSearch(RTPCRBean searchCriteria) throws Exception {
		// The bean is kept by reference, so later changes to it by the caller also change what
		// Reset hands back.
		this.searchCriteria = searchCriteria;
		// The agency is saved here and written back after the search, so the caller's bean leaves
		// with the agency value it came in with, whatever the search client does to it.
		String origAgency = searchCriteria.getAgency();
		// send the search to the search client and fill the results into the table.
		RTPCRSearchClient client = RTPCRSearchClient.getInstance();
		List<RTPCRBean> results = client.searchForRTPCR(searchCriteria, null);
		
		rtpcrTableModel.setSearchResults(results);
		this.searchCriteria.setAgency(origAgency);
	}
	
	public void addRTPCRListener(IRTPCRListener listener) {
		rtpcrListener = listener;
	}
	
	public List code2Name(List list) throws Exception {
	    List results = null;
        String agencyCode = null;
	    RTPCRBean bean = new RTPCRBean();
	    // Each bean's agency is matched case-insensitively against both the name and the code of
	    // every agency, and the first hit replaces it with the name. A bean with no match keeps
	    // its value. The list is changed in place and the same list is returned. Example: with
	    // code X1 mapped to Example Office, an agency of x1 becomes Example Office.
	    for (int i = 0; i < list.size(); i++) {
	        bean = (RTPCRBean)list.get(i);
	        agencyCode = bean.getAgency();
	        // Reads the list built by name2Code, which must have been called before this.
	        for (int j = 0; j < agencyArrayList.size(); j++) {
	            if ( (((Agency)agencyArrayList.get(j)).getName()).equalsIgnoreCase(agencyCode)
	            		|| (((Agency)agencyArrayList.get(j)).getCode()).equalsIgnoreCase(agencyCode)) {
	                bean.setAgency(((Agency)agencyArrayList.get(j)).getName());
	                break;
	            }
	        }
	        list.set(i, bean);
	    }
	    results = list;
	    return results;
	}
	public RTPCRBean name2Code (RTPCRBean searchCriteria) throws Exception {
	    RTPCRBean results = searchCriteria;
	    Agency agencyObject = null;
        String agencyCode = null;
        String agencyName = searchCriteria.getAgency();
        
	    Map allAgencies = RTPCRSearchClient.getInstance().getAllAgencies();
	    Iterator it = allAgencies.keySet().iterator();
	    // The list is rebuilt on every call, so it reflects the client's current agency map.
	    agencyArrayList = new ArrayList();
	    while (it.hasNext()) {
	        agencyObject = new Agency();
	        agencyCode = (String)it.next();
	        agencyObject.setCode(agencyCode);
	        agencyObject.setName((String)allAgencies.get(agencyCode));
	        
	        agencyArrayList.add(agencyObject);
	    }
	    
	    // Matches on name or code, ignoring case, and stores the code on the same bean it was
	    // given. With X1 mapped to Example Office, either example office or X1 becomes X1, and an
	    // unmatched value is left unchanged.
	    for (int i = 0; i < agencyArrayList.size(); i++) {
	        if ( (((Agency)agencyArrayList.get(i)).getName()).equalsIgnoreCase(agencyName) 
	        		|| (((Agency)agencyArrayList.get(i)).getCode()).equalsIgnoreCase(agencyName)) {
	            results.setAgency(((Agency)agencyArrayList.get(i)).getCode());
	            break;
	        }
	    }
	    
	    return results;
	}
}
