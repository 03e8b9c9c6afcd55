package BradeLia;

/**
 * Declares no members of its own; everything comes from ZipEventSink.
 */
public interface JarEventSink extends ZipEventSink  {
}
