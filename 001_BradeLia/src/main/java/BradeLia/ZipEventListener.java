package BradeLia;

/** Events describing processing progress. */
public interface ZipEventListener extends ZipEventSink{

}
