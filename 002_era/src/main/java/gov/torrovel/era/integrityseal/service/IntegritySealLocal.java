package gov.torrovel.era.integrityseal.service;

import gov.archives.era.schema.FixityInfoType;
import gov.torrovel.era.integrityseal.dataobjects.IntegritySealException;

import java.net.URI;
import java.util.List;

import javax.ejb.Local;

/**
 * This is the service local interface for Integrity Seal module.
 * 
 */
@Local
public interface IntegritySealLocal {
	/**
	 * Computes fixity information for each file in a list of files.
	 * 
	 * @param fileURIs
	 *            - Fixity information about this list of files will be computed.
	 * @param algorithm
	 *            - value that specifies the algorithm used for computing the fixity.
	 * @return Fixity information computed for each of the input files
	 * @throws IntegritySealException
	 *             - if the fixity cannot be computed.
	 */
	List<FixityInfoType> computeFixityForFiles(List<URI> fileURIs, String algorithm) throws IntegritySealException;

	/**
	 * This method is for computing fixity information for each of the xml
	 * document in the documents list
	 * 
	 * @param documents
	 *            - A list of XML documents whose fixity information
	 *            will be computed using the algorithm that is passed in.
	 * @param algorithm
	 *            - value that specifies the algorithm used for computing the fixity.
	 * @return List of fixity information for each of the xml document in the documents list
	 * @throws IntegritySealException
	 *             - if the fixity cannot be computed
	 */
	List<FixityInfoType> computeFixityForXMLInstances(List<String> documents, String algorithm)
			throws IntegritySealException;

	/**
	 * Checks the provided fixity against the
	 * re-computed fixity value to check for integrity of the file.
	 * 
	 * @param fixity
	 *            - A fixity value that has been already computed
	 * @param file
	 *            - A URI for location of a file for which to re-compute the fixity and check integrity against the input
	 *            fixity.
	 * @param algorithm
	 *            - value that specifies the algorithm used for computing the fixity.
	 * @return true if fixity computed on the input file matches the input fixity value, false otherwise.
	 * @throws IntegritySealException
	 *             if the check cannot be performed
	 */
	boolean isCorrectFixityForFile(String fixity, URI file, String algorithm) throws IntegritySealException;

	/**
	 * This method is for computing fixity information for the xml document and then to check the integrity of the xml
	 * document
	 * 
	 * @param fixity
	 *            - A fixity value that has been already computed
	 * @param document
	 *            - An XML document for which to re-compute the fixity and check integrity against the input
	 *            fixity.
	 * @param algorithm
	 *            - value that specifies the algorithm used for computing the fixity.
	 * @return true if the recomputed fixity value and the fixity passed in is the same
	 * @throws IntegritySealException
	 *             - if the check cannot be performed
	 */
	boolean isCorrectFixityForXMLInstance(String fixity, String document, String algorithm) throws IntegritySealException;
}
