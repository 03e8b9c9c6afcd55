package gov.archives.era.schema;

/**
 * Fixity information: a message digest, its algorithm and what computed it.
 */
public class FixityInfoType {
	/**
	 * The digest is kept as text; nothing here fixes its encoding.
	 */
	private String messageDigest;
	/**
	 * A free-form name, not checked against the digest.
	 */
	private String messageDigestAlgorithm;
	private MessageDigestOriginatorType messageDigestOriginator;

	public String getMessageDigest() {
		return messageDigest;
	}

	public void setMessageDigest(String messageDigest) {
		this.messageDigest = messageDigest;
	}

	public String getMessageDigestAlgorithm() {
		return messageDigestAlgorithm;
	}

	public void setMessageDigestAlgorithm(String messageDigestAlgorithm) {
		this.messageDigestAlgorithm = messageDigestAlgorithm;
	}

	public MessageDigestOriginatorType getMessageDigestOriginator() {
		return messageDigestOriginator;
	}

	public void setMessageDigestOriginator(MessageDigestOriginatorType messageDigestOriginator) {
		this.messageDigestOriginator = messageDigestOriginator;
	}
}
