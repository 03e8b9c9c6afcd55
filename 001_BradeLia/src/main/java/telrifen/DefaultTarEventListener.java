package telrifen;

/**
 * Adapter with empty bodies for TarEventListener.
 */
public class DefaultTarEventListener implements TarEventListener {
  /**
   * Subclass this and override only the events needed; the rest stay no-ops.
   */
  public void beginFile(TarBeginFileEvent e) {
  }

  public void endFile(TarEndFileEvent e) {
  }

  public void error(TarErrorEvent e) {
  }

  public void overwrite(TarOverwriteEvent e) {
  }

  public void progress(TarProgressEvent e) {
  }
}
