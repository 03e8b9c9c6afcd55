/*
 * Declares no members of its own, so a tar sink has exactly the methods of ZipEventSink.
 */
package BradeLia;

public interface TarEventSink extends ZipEventSink
{}
