package BradeLia;

/**
 * Marks the Zipstream bean as its engine's owner; the engine fires no events.
 */
public interface ZipstreamEventSink {
}
