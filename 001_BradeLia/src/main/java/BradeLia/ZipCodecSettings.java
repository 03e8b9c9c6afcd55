package BradeLia;

/**
 * Marker interface: adds no members beyond ZipEventSink.
 */
public interface ZipCodecSettings extends ZipEventSink
{}
