package telrifen;

/**
 * Event data for an existing file about to be overwritten; the listener may change the name or the choice.
 */
public class JarOverwriteEvent extends java.util.EventObject {

  public String filename = null;
  /**
   * Starts false; a listener sets it true to allow overwriting.
   */
  public boolean overwrite = false;

  public JarOverwriteEvent(Object source) {
    super(source);
  }
}
