/*
 * Logs each SAX warning, error and fatal error at debug level and returns without throwing, so the
 * parser goes on past warnings and recoverable errors. Nothing is collected, so callers can't tell
 * from this handler whether the parse had problems.
 */
package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Class ContainerListErrorHandler.
 * 
 * This class implements an xml error handler. The handler consumes every error thrown.
 */
public class ContainerListErrorHandler implements ErrorHandler 
{

    /**
     * Consumes errors.
     */
    @Override
    public void error(SAXParseException spe) throws SAXException 
    {
        PackagerLogger.debug("SAX PARSER ERROR: " + spe.getMessage());
        PackagerLogger.debug("Error suppressed; parsing will continue.....");
    }
    
    /**
     * Consumes fatal errors.
     */
    @Override
    public void fatalError(SAXParseException spe) throws SAXException 
    {
        // Returning normally does not resume parsing: under the SAX contract the document counts
        // as unusable after a fatal error.
        PackagerLogger.debug("FATAL SAX PARSER ERROR: " + spe.getMessage());
        PackagerLogger.debug("Further parsing Abborting.....");
    }
    
    /**
     * Consumes warnings.
     */
    @Override
    public void warning(SAXParseException spe) throws SAXException 
    {
        PackagerLogger.debug("SAX PARSER WARNING: " +spe.getMessage());
        PackagerLogger.debug("Warning suppressed; parsing will continue.....");
    }
}
