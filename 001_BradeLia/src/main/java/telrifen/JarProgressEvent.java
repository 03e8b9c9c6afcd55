package telrifen;

/**
 * Event data for progress; data holds the bytes when the component passes them on.
 */
public class JarProgressEvent extends java.util.EventObject {

  /**
   * Null unless the component hands the processed bytes to listeners.
   */
  public byte[] data = null;
  public String filename = null;
  public long bytesProcessed = 0;
  public int percentProcessed = 0;

  public JarProgressEvent(Object source) {
    super(source);
  }
}
