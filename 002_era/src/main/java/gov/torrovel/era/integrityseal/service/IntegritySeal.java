/*
 * Computes and verifies fixity values for files named by URI and for XML documents passed as
 * strings, as a local stateless EJB that hands each call to a fresh IntegritySealImpl. Each method
 * logs a debug line on entry and exit, delegates, and converts any failure into an
 * IntegritySealException. Nothing is kept between calls.
 */
package gov.torrovel.era.integrityseal.service;

import gov.archives.era.schema.FixityInfoType;
import gov.torrovel.era.common.exception.EraException;
import gov.torrovel.era.common.logger.EraLogger;
import gov.torrovel.era.integrityseal.dataobjects.IntegritySealException;
import gov.torrovel.era.integrityseal.impl.IntegritySealImpl;

import java.net.URI;
import java.util.List;

import javax.ejb.Stateless;

/**
 * This logical service encapsulates Integrity Seal API. This is a local stateless EJB.
 * 
 */
@Stateless
public class IntegritySeal implements IntegritySealLocal {
	@Override
	public List<FixityInfoType> computeFixityForFiles(final List<URI> fileURIs, final String algorithm)
			throws IntegritySealException {
		try {
			EraLogger.debug("START IntegritySeal.computeFixityForFiles....");

			// A new implementation object is built on every call, so the bean holds no state
			// across invocations.
			IntegritySealImpl impl = new IntegritySealImpl();
			final List<FixityInfoType> list = impl.computeFixityForFiles(fileURIs, algorithm);
			EraLogger.debug("END IntegritySeal.computeFixityForFiles");
			return list;
		} catch (final Exception exc) {
			// Only exceptions that are not EraException get an error log entry with their stack
			// trace; an EraException is wrapped without being logged here.
			if (!(exc instanceof EraException)) {
				EraLogger.error(exc.getMessage(), exc);
			}
			// The cause's message is reused and the cause is kept, so even a checked or runtime
			// exception from the implementation reaches callers as IntegritySealException.
			throw new IntegritySealException(exc.getMessage(), exc);
		}
	}

	@Override
	public List<FixityInfoType> computeFixityForXMLInstances(final List<String> documents, final String algorithm)
			throws IntegritySealException {
		try {
			EraLogger.debug("START IntegritySeal.computeFixity....");

			IntegritySealImpl impl = new IntegritySealImpl();
			final List<FixityInfoType> fixities = impl.computeFixityForXMLInstances(documents, algorithm);
			EraLogger.debug("END IntegritySeal.computeFixity");
			return fixities;
		} catch (final Exception exc) {
			if (!(exc instanceof EraException)) {
				EraLogger.error(exc.getMessage(), exc);
			}
			throw new IntegritySealException(exc.getMessage(), exc);
		}
	}

	@Override
	public boolean isCorrectFixityForFile(final String fixity, final URI file, final String algorithm)
			throws IntegritySealException {
		// This false default is never returned on failure, because the catch block always throws.
		boolean isValid = false;
		try {
			EraLogger.debug("START IntegritySeal.isCorrectFixityForFile....");

			IntegritySealImpl impl = new IntegritySealImpl();
			isValid = impl.isCorrectFixityForFile(fixity, file, algorithm);
			EraLogger.debug("END IntegritySeal.isCorrectFixityForFile");
			return isValid;
		} catch (final Exception exc) {
			if (!(exc instanceof EraException)) {
				EraLogger.error(exc.getMessage(), exc);
			}
			throw new IntegritySealException(exc.getMessage(), exc);
		}
	}

	@Override
	public boolean isCorrectFixityForXMLInstance(final String fixity, final String document, final String algorithm)
			throws IntegritySealException {
		boolean isValid = false;
		try {
			EraLogger.debug("START IntegritySeal.isCorrectFixityForXMLInstance....");

			IntegritySealImpl impl = new IntegritySealImpl();
			// The returned flag is passed through unchanged: true only when the implementation
			// reports that the recomputed fixity matches the given one.
			isValid = impl.isCorrectFixityForXMLInstance(fixity, document, algorithm);
			EraLogger.debug("END IntegritySeal.isCorrectFixityForXMLInstance");
			return isValid;
		} catch (final Exception exc) {
			if (!(exc instanceof EraException)) {
				EraLogger.error(exc.getMessage(), exc);
			}
			throw new IntegritySealException(exc.getMessage(), exc);
		}
	}
}
