/*
 * Exception for integrity seal failures that JAX-WS can report as a SOAP fault; every constructor
 * only forwards an error code or message, with an optional cause, to EraException.
 */
package gov.torrovel.era.integrityseal.dataobjects;

import gov.torrovel.era.common.exception.EraException;
import gov.torrovel.era.common.exception.EraExceptionFaultBean;

import javax.xml.ws.WebFault;

/**
 * WebFault gives the fault element name and namespace used when a web service operation reports
 * this exception.
 */
@WebFault(name = "IntegritySealException", targetNamespace = "gov.torrovel.era.integrityseal.dataobjects")
public class IntegritySealException extends EraException {
    private static final long serialVersionUID = 4404529189210176101L;
    private EraExceptionFaultBean faultInfo;

    /**
     * JAX-WS reads the fault detail through this getter; no constructor here assigns the field.
     */
    public EraExceptionFaultBean getFaultInfo() {
        return faultInfo;
    }

    public IntegritySealException() {
        super();
    }

    public IntegritySealException(int errorCode, Throwable nestedException) {
        super(errorCode, nestedException);
    }

    public IntegritySealException(int errorCode) {
        super(errorCode);
    }
    
    public IntegritySealException(String message, Throwable nestedException) {
        super(message, nestedException);
    }

    public IntegritySealException(String message) {
        super(message);
    }
}
