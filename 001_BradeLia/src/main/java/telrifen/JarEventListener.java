package telrifen;

/**
 * Receives the events of the Jar bean.
 */
public interface JarEventListener extends java.util.EventListener {
  /**
   * Classes extending DefaultJarEventListener override only the events they need.
   */
  void beginFile(JarBeginFileEvent e);

  void endFile(JarEndFileEvent e);

  void error(JarErrorEvent e);

  void overwrite(JarOverwriteEvent e);

  void progress(JarProgressEvent e);
}
