package gov.archives.era.schema;

/**
 * The software that computed a message digest.
 */
public class MessageDigestOriginatorType {
	/**
	 * Every field is a free-form String and stays null until set.
	 */
	private String softwareAgentName;
	private String softwareAgentToolType;
	/**
	 * Kept as text, not parsed.
	 */
	private String softwareVersionId;
	private String vendorName;

	public String getSoftwareAgentName() {
		return softwareAgentName;
	}

	public void setSoftwareAgentName(String softwareAgentName) {
		this.softwareAgentName = softwareAgentName;
	}

	public String getSoftwareAgentToolType() {
		return softwareAgentToolType;
	}

	public void setSoftwareAgentToolType(String softwareAgentToolType) {
		this.softwareAgentToolType = softwareAgentToolType;
	}

	public String getSoftwareVersionId() {
		return softwareVersionId;
	}

	public void setSoftwareVersionId(String softwareVersionId) {
		this.softwareVersionId = softwareVersionId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
}
