package telrifen;

/**
 * Adapter with empty bodies for JarEventListener.
 */
public class DefaultJarEventListener implements JarEventListener {
  /**
   * Subclass this and override only the events needed; the rest stay no-ops.
   */
  public void beginFile(JarBeginFileEvent e) {
  }

  public void endFile(JarEndFileEvent e) {
  }

  public void error(JarErrorEvent e) {
  }

  public void overwrite(JarOverwriteEvent e) {
  }

  public void progress(JarProgressEvent e) {
  }
}
