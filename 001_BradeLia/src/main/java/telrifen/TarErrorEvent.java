package telrifen;

/**
 * Event data for an error on one file; ignore says whether to go on.
 */
public class TarErrorEvent extends java.util.EventObject {

  public String description = null;
  public int errorCode = 0;
  public int index = 0;
  public String filename = null;
  /**
   * False unless a listener sets it, so by default the error stops the operation.
   */
  public boolean ignore = false;

  public TarErrorEvent(Object source) {
    super(source);
  }
}
