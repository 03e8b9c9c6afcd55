package gov.torrovel.era.integrityseal.dataobjects;

import java.io.Serializable;

/**
 * Transfer object for Integrity Seal related data
 */
public class IntegritySealTransferObject implements Serializable {
    private static final long serialVersionUID = -6303905129530418951L;

    /**
     * Holds the URL string that the sealer opens, such as a file: URI.
     */
    private String strFileURL;

    /**
     * Not included in toString.
     */
    private String xmlInstance;

    private String algorithm;

    /**
     * Stays null until set, and toString then leaves it out.
     */
    private String fixity = null;

    /**
     * False until a match is recorded through setValidated.
     */
    private boolean validated = false;

    /**
     * String representation of the instance
     */
    @Override
    public String toString() {
        // Fields are appended with no separators, so adjacent values run together, e.g.
        // "...file.txtSHA-256ab12true".
        StringBuffer buf = new StringBuffer();
        buf.append("Integrity Seal Transfer Object: ");

        if (strFileURL != null) {
            buf.append(strFileURL);
        }
        if (algorithm != null) {
            buf.append(algorithm);
        }
        if (fixity != null) {
            buf.append(fixity);
        }

        // Always appended, even when every other field is null.
        buf.append(validated);

        return buf.toString();
    }

    /**
     * gets the algorithim used for generating this seal
     * 
     * @return String algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * sets the algorithim used for generating this seal
     * 
     * @param algorithm
     *            digest algorithm used.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * gets the fixity string for this seal
     * 
     * @return String fixity
     */
    public String getFixity() {
        return fixity;
    }

    /**
     * sets the fixity string for this seal
     * 
     * @param fixity
     *            fixity String.
     */
    public void setFixity(String fixity) {
        this.fixity = fixity;
    }

    /**
     * determine if the text representation of the fixity matches the digest .
     * 
     * @return boolean isvalidated
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * sets the Validation flag for the fixity matching digest
     * 
     * @param validated
     *            value of validated .
     */
    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getStrFileURL() {
        return strFileURL;
    }

    public void setStrFileURL(String strFileURL) {
        this.strFileURL = strFileURL;
    }

    public String getXmlInstance() {
        return xmlInstance;
    }

    public void setXmlInstance(String xmlInstance) {
        this.xmlInstance = xmlInstance;
    }
}
