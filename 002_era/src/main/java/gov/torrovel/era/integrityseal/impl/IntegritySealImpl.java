/*
 * Computes and checks message digests (fixity) for files reached through URIs and for XML
 * documents held as strings, with the hashing done by IntegritySealer. The two compute methods
 * resolve the algorithm and build one originator record from configuration properties. They then
 * hash each input in list order and wrap the hex digest, the algorithm name and the shared
 * originator in a FixityInfoType. The two check methods resolve the algorithm the same way and
 * return whether the supplied hex fixity equals a freshly computed digest. Each public method
 * creates its own IntegritySealer, so no state is kept between calls.
 */
package gov.torrovel.era.integrityseal.impl;

import gov.archives.era.schema.FixityInfoType;
import gov.archives.era.schema.MessageDigestOriginatorType;
import gov.torrovel.era.common.exception.EraException;
import gov.torrovel.era.common.logger.EraLogger;
import gov.torrovel.era.common.utility.ERAPropertiesHandler;
import gov.torrovel.era.integrityseal.dataobjects.IntegritySealTransferObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class to implements Integrity 
 * 
 */
public class IntegritySealImpl {

    /**
     * computes Fixity of List<URI>.
     * @param files list of URIs
     * @param algorithm digest algorithm
     * @return List<FixityInfoType> ArrayList of fixity info type
     * @throws Exception throws java.lang.Exception.
     *
     */
    public ArrayList<FixityInfoType> computeFixityForFiles(List<URI> files, String algorithm) throws Exception {

        // The start time is taken before any work, so the logged duration covers the property
        // reads and every digest; an exception skips that closing log.
        long startTime = System.currentTimeMillis();
        
        EraLogger.perform("Class: IntegritySealImpl Method: computeFixityForFiles()", 2);

        ArrayList<FixityInfoType> fixityList = new ArrayList<FixityInfoType>();
        IntegritySealer sealer = new IntegritySealer();

        MessageDigestOriginatorType digestOrigin = new MessageDigestOriginatorType();
        String digestTypeStr = null; 

        try {
            // A null or empty algorithm falls back to IntegritySealer.DEFAULT_ALGORITHM, SHA-256.
            // Any other name goes to MessageDigest as given, so an unknown name fails only when
            // the first file is hashed, and never when the list is empty.
            if ((algorithm != null) && (!algorithm.equals(""))) {
                digestTypeStr = algorithm;
            } else {
                digestTypeStr = IntegritySealer.DEFAULT_ALGORITHM;
            }
            // One originator instance is filled from properties and then shared by reference by
            // every FixityInfoType in the result.
            digestOrigin = setDigestOriginator(digestOrigin);
            
            // A null list throws NullPointerException here; an empty list yields an empty result.
            for (URI file : files) {
                
                // new File(URI) accepts only absolute file: URIs and throws
                // IllegalArgumentException otherwise. A missing file stops the whole batch with
                // EraException, so no partial list is returned.
                verifyFileExists(new File(file));
                
                String strFile = file.toString();

                // The URI string is opened as a URL and read in 1024-byte chunks. The digest comes
                // back as lowercase hex, two characters per byte, so SHA-256 yields 64 characters.
                String hash = sealer.getStringRepresentationOfIntegritySeal(strFile, digestTypeStr);

                FixityInfoType fixityInfo = new FixityInfoType();

                fixityInfo.setMessageDigest(hash);
                fixityInfo.setMessageDigestAlgorithm(digestTypeStr);
                fixityInfo.setMessageDigestOriginator(digestOrigin);

                fixityList.add(fixityInfo);

            }

        } catch (NoSuchAlgorithmException ex) {
            EraLogger.debug("Make sure algorithm is valid -- " + ex.getMessage(), ex);
            // The rethrown exception keeps the original message and carries the original as its
            // cause.
            throw new NoSuchAlgorithmException(ex.getMessage(), ex);
        } catch (IOException e) {
            EraLogger.debug("Check format file input -- " + e.getMessage(), e);
            // Read failures are logged at debug level and rethrown unchanged.
            throw e;
        }
        
        long duration = System.currentTimeMillis() - startTime;        
        EraLogger.perform("Class: IntegritySealImpl Method: computeFixityForFiles(): Duration: " + duration + " milliseconds", 3);
        
        return fixityList;

    }

    /**
     * computes Fixity from XML Instance.
     * @param documents list of XML Instances
     * @param algorithm digest algorithm
     * @return List<FixityInfoType> fixity info type
     * @throws Exception throws java.lang.Exception.
     *
     */
    public List<FixityInfoType> computeFixityForXMLInstances(List<String> documents, String algorithm) throws Exception {
    	
        long startTime = System.currentTimeMillis();
        
        EraLogger.perform("Class: IntegritySealImpl Method: computeFixityForXMLInstances()", 2);
        
        // Results keep the order of the input documents, one entry per string, with duplicates
        // included.
        List<FixityInfoType> fixityList = new ArrayList<FixityInfoType>();
        IntegritySealer sealer = new IntegritySealer();

        MessageDigestOriginatorType digestOrigin = new MessageDigestOriginatorType();
        String digestTypeStr = null; 

        try {
            if ((algorithm != null) && (!algorithm.equals(""))) {
                digestTypeStr = algorithm;
            } else {
                digestTypeStr = IntegritySealer.DEFAULT_ALGORITHM;
            }
            digestOrigin = setDigestOriginator(digestOrigin);

            for (String doc : documents) {

                // Strings are hashed as their UTF-8 bytes, so the fixity depends on that encoding:
                // "é", for example, contributes the two bytes C3 A9.
                byte[] bytes = doc.getBytes("UTF-8");
            
                // Unlike the file path, the whole document is digested from memory in a single
                // update.
                String hash = sealer.getStringRepresentationOfIntegritySeal(bytes, digestTypeStr);

                FixityInfoType fixityInfo = new FixityInfoType();

                fixityInfo.setMessageDigest(hash);
                fixityInfo.setMessageDigestAlgorithm(digestTypeStr);
                fixityInfo.setMessageDigestOriginator(digestOrigin);

                fixityList.add(fixityInfo);

            }

        } catch (NoSuchAlgorithmException ex) {
            EraLogger.debug("Make sure algorithm is valid -- " + ex.getMessage(), ex);
            throw new NoSuchAlgorithmException(ex.getMessage(), ex);
        } catch (IOException e) {
            EraLogger.debug("Check format file input -- " + e.getMessage(), e);
            throw e;
        }
        
        long duration = System.currentTimeMillis() - startTime;        
        EraLogger.perform("Class: IntegritySealImpl Method: computeFixityForXMLInstances(): Duration: " + duration + " milliseconds." , 3);
        
        return fixityList;

    }

    /**
     * validates fixity for file.
     * @param fixity String representation of hexidecimal digest
     * @param file URI representation(URI) of file for fixity
     * @param algorithm digest algorithm algorithm
     * @return boolean true for valid hash or false for invalid hash
     * @throws Exception throws java.lang.Exception.
     *
     */
    public boolean isCorrectFixityForFile(String fixity, URI file, String algorithm) throws Exception {

        boolean isValid = false;
        // The transfer object only carries the URL, algorithm and fixity to the comparison and
        // holds its result; it is not returned.
        IntegritySealTransferObject object = new IntegritySealTransferObject();
        IntegritySealer sealer = new IntegritySealer();
        
        String digestTypeStr = null; 

        try {
            if ((algorithm != null) && (!algorithm.equals(""))) {
                digestTypeStr = algorithm;
            } else {
                digestTypeStr = IntegritySealer.DEFAULT_ALGORITHM;
            }

            // A missing file raises EraException before any hashing, instead of producing false.
            verifyFileExists(new File(file));
            
            String strFile = file.toString();

            object.setStrFileURL(strFile);
            object.setAlgorithm(digestTypeStr);
            object.setFixity(fixity);

            // The hex is compared ignoring case, so an uppercase fixity matches too.
            boolean match = sealer.integritySealsMatch(object.getStrFileURL(), object.getAlgorithm(), object.getFixity());
            object.setValidated(match);

            isValid = object.isValidated();
            return isValid;

        } catch (NoSuchAlgorithmException ex) {
            // An unknown algorithm is rethrown, as the compute methods do, so that false means
            // only a mismatch.
            EraLogger.debug("Make sure algorithm is valid; Validation = " + isValid);
            throw new NoSuchAlgorithmException(ex.getMessage(), ex);
        } catch (IOException ex) {
            EraLogger.debug("Check format of inputs; Validation = " + isValid);
            // isValid is still false whenever this runs, so the message always reports Validation
            // = false; the cause keeps the original error.
            throw new IOException("Check format of inputs; Validation = " + isValid, ex);
        }
    }

    /**
     * validates fixity for document.
     * @param fixity String representation of hexidecimal digest
     * @param document XML Instance as string
     * @param algorithm digest algorithm algorithm
     * @return boolean true for valid hash or false for invalid hash
     * @throws Exception throws java.lang.Exception.
     *
     */
    public boolean isCorrectFixityForXMLInstance(String fixity, String document, String algorithm) throws Exception {
    	
        boolean isValid = false;
        IntegritySealTransferObject object = new IntegritySealTransferObject();
        IntegritySealer sealer = new IntegritySealer();
        
        String digestTypeStr = null; 
        byte[] b = null;

        try {
            if (algorithm != null && !algorithm.equals("")) {
                digestTypeStr = algorithm;
            } else {
                digestTypeStr = IntegritySealer.DEFAULT_ALGORITHM;
            }

        	// A null document throws NullPointerException here. The document must be encoded as
        	// UTF-8, as in computeFixityForXMLInstances, for a fixity stored by that method to
        	// match.
        	b = document.getBytes("UTF-8");
            object.setAlgorithm(digestTypeStr);
            object.setFixity(fixity);

            // A null fixity makes the comparison throw NullPointerException rather than return
            // false.
            boolean match = sealer.integritySealsMatch(b, object.getAlgorithm(), object.getFixity());
            object.setValidated(match);

            isValid = object.isValidated();
            return isValid;

        } catch (NoSuchAlgorithmException ex) {
            EraLogger.debug("Make sure algorithm is valid; Validation = " + isValid);
            throw new NoSuchAlgorithmException(ex.getMessage(), ex);
        } catch (IOException ex) {
            EraLogger.debug("Check format of inputs; Validation = " + isValid);
            throw new IOException("Check format of inputs; Validation = " + isValid, ex);
        }

    }
    
    
    /**
     * Only existence is checked, so a directory or an unreadable file passes. The error is logged
     * before it is thrown, so the path is recorded even if a caller discards the exception.
     */
    private void verifyFileExists(File file) throws EraException {
        if (!file.exists()) {
            String msg = "File doesnt exist for path: " + file.getAbsolutePath();
            EraException e = new EraException(msg);
            EraLogger.error(msg, e);
            throw e;
        }
    }
    /**
     * Fills the given object in place with four configuration values and returns that same
     * instance.
     */
    private MessageDigestOriginatorType setDigestOriginator(MessageDigestOriginatorType messageDigestOriginator)
    {
        // Each key is read from the ERAPropertiesHandler singleton and stored without checks,
        // whatever value comes back.
        String saName = ERAPropertiesHandler.getInstance().getValue("software_agent_name");
        messageDigestOriginator.setSoftwareAgentName(saName);

        String saToolType = ERAPropertiesHandler.getInstance().getValue("software_agent_tool_type");
        messageDigestOriginator.setSoftwareAgentToolType(saToolType);

        String swVersionId = ERAPropertiesHandler.getInstance().getValue("software_version_id");
        messageDigestOriginator.setSoftwareVersionId(swVersionId);

        String vendorName = ERAPropertiesHandler.getInstance().getValue("vendor_name");
        messageDigestOriginator.setVendorName(vendorName);

        return messageDigestOriginator;
    }
}
