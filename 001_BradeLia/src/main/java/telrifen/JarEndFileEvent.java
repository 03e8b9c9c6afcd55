package telrifen;

/**
 * Event data for the end of one file.
 */
public class JarEndFileEvent extends java.util.EventObject {

  /**
   * Position of the finished file in the list; 0 unless set.
   */
  public int index = 0;

  public JarEndFileEvent(Object source) {
    super(source);
  }
}
