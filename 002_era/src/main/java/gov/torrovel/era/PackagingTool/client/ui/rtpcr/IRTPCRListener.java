/*
 * Callbacks for associating, clearing or searching a transfer request record.
 */
package gov.torrovel.era.PackagingTool.client.ui.rtpcr;

import gov.torrovel.era.PackagingTool.common.rtpcr.RTPCRBean;

public interface IRTPCRListener {
    
	public void associateRTPCR(RTPCRBean rtpcr);
    
	public void removeRTPCR();
	
	public void searchRTPCR(RTPCRBean searchCriteria);
	
}
