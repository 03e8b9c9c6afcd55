package telrifen;

/**
 * Adapter with empty bodies for ZipEventListener.
 */
public class DefaultZipEventListener implements ZipEventListener {
  /**
   * Subclass this and override only the events needed; the rest stay no-ops, password included.
   */
  public void beginFile(ZipBeginFileEvent e) {
  }

  public void endFile(ZipEndFileEvent e) {
  }

  public void error(ZipErrorEvent e) {
  }

  public void overwrite(ZipOverwriteEvent e) {
  }

  public void password(ZipPasswordEvent e) {
  }

  public void progress(ZipProgressEvent e) {
  }
}
