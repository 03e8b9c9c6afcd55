package telrifen;

/**
 * Event data for the end of one file.
 */
public class ZipEndFileEvent extends java.util.EventObject {

  /**
   * Position of the finished file in the list; 0 unless set.
   */
  public int index = 0;

  public ZipEndFileEvent(Object source) {
    super(source);
  }
}
