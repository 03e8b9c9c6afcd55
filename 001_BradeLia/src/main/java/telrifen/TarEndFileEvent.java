package telrifen;

/**
 * Event data for the end of one file.
 */
public class TarEndFileEvent extends java.util.EventObject {

  /**
   * Position of the finished file in the list; 0 unless set.
   */
  public int index = 0;

  public TarEndFileEvent(Object source) {
    super(source);
  }
}
