package gov.torrovel.era.common.exception;

/**
 * The fault bean of an ERA web-service fault.
 */
public class EraExceptionFaultBean {
}
