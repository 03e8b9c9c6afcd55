package gov.torrovel.era.PackagingTool.common.rtpcr;

import java.util.List;

/**
 * Search contract shared by client and server. The criteria bean is serialized across the wire, so
 * RTPCRBean must stay Serializable.
 */
public interface IRTPCRSearch {
	//********************************************************************
	// Searches for RTPCR records matching the fields set in searchCriteria.
	//********************************************************************
	// Parameters:
	//   searchCriteria: An RTPCRBean with the specific fields filled out to specify on
	//      which criteria the search should be performed
	//********************************************************************
	// Returns:
	//   A List of the matching results
	//********************************************************************
	@SuppressWarnings("unchecked")
	public List searchForRTPCR(RTPCRBean searchCriteria, String user) throws Exception;	
}
