/*
 * Carries RTPCR search criteria and record fields as a Serializable bean, which the client posts
 * to the server as the search request body. hasSearchCriteria reports whether any of seven fields
 * holds a non-empty string; the folder relative path is not one of them.
 */
package gov.torrovel.era.PackagingTool.common.rtpcr;

import java.io.Serializable;

public class RTPCRBean implements Serializable {
	/**
	 * Kept fixed so serialized beans stay readable between client and server while the class's
	 * fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String rtpcrid = null;
	private String agency = null;
	private String seriesTitle = null;
	private String recordScheduleId = null;
	private String recordGroup = null; 
	private String rtpcrFolderRelativePath = null;
	private String legacyTransactionNumber = null;
	/**
	 * Starts as an empty string rather than null, which hasSearchCriteria treats as no criterion.
	 */
	private String transactionNumberType = "";
	
	public RTPCRBean() {
		
	}
	
	/**
	 * Arguments come in the order rtpcrid, agency, recordGroup, seriesTitle, recordScheduleId,
	 * which differs from the field order. The relative path can only be set here, because no
	 * setter exists for it.
	 */
	public RTPCRBean(String rtpcrid, String agency, String recordGroup,
			String seriesTitle, String recordScheduleId,
			String relativePath,
			String legacyTransactionNumber, String transactionNumberType) {
		this.rtpcrid = rtpcrid;
		this.seriesTitle = seriesTitle;
		this.agency = agency;
		this.recordScheduleId = recordScheduleId;
		this.recordGroup = recordGroup;
		this.rtpcrFolderRelativePath = relativePath;
		this.legacyTransactionNumber = legacyTransactionNumber;
		this.transactionNumberType = transactionNumberType;
	}

	public String getAgency() {
		return agency;
	}

	public String getRecordGroup() {
		return recordGroup;
	}

	public String getRecordScheduleId() {
		return recordScheduleId;
	}

	public String getRtpcrid() {
		return rtpcrid;
	}

	public String getSeriesTitle() {
		return seriesTitle;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public void setRecordGroup(String recordGroup) {
		this.recordGroup = recordGroup;
	}

	public void setRecordScheduleId(String recordSchedule) {
		this.recordScheduleId = recordSchedule;
	}

	public void setRtpcrid(String rtpcrId) {
		this.rtpcrid = rtpcrId;
	}

	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}
	
	/**
	 * Returns rtpcrid alone, which may be null.
	 */
	public String toString() {
		return rtpcrid;
	}

	public String getRtpcrFolderRelativePath() {
		return rtpcrFolderRelativePath;
	}	
	
	public boolean hasSearchCriteria() {
		boolean hasSearchCriteria = false;

		if (fieldExists(rtpcrid) || 
			fieldExists(seriesTitle) ||
			fieldExists(agency) || 
			fieldExists(recordGroup) ||
			fieldExists(recordScheduleId) ||
			fieldExists(transactionNumberType) ||
			fieldExists(legacyTransactionNumber)) {
		
			hasSearchCriteria = true;
		}
		
		return hasSearchCriteria;
		
	}
	
	/**
	 * Null and empty both count as absent, but whitespace counts as present: a bean whose only set
	 * field is seriesTitle " " still has search criteria.
	 */
	private boolean fieldExists(String field) {
		boolean fieldExist = false;
	
		if (field != null && field.length() > 0) {
			fieldExist = true;
		}
		
		return fieldExist;
	}

	public String getLegacyTransactionNumber() {
		return legacyTransactionNumber;
	}

	public void setLegacyTransactionNumber(String legacyTransactionNumber) {
		this.legacyTransactionNumber = legacyTransactionNumber;
	}

	public String getTransactionNumberType() {
		return transactionNumberType;
	}

	public void setTransactionNumberType(String transactionNumberType) {
		this.transactionNumberType = transactionNumberType;
	}
}
