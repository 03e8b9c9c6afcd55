package BradeLia;

public interface ZipSink extends ZipEventSink  {
}
