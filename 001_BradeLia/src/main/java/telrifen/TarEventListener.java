package telrifen;

/**
 * Receives the events of the Tar bean.
 */
public interface TarEventListener extends java.util.EventListener {
  /**
   * Classes extending DefaultTarEventListener override only the events they need.
   */
  void beginFile(TarBeginFileEvent e);

  void endFile(TarEndFileEvent e);

  void error(TarErrorEvent e);

  void overwrite(TarOverwriteEvent e);

  void progress(TarProgressEvent e);
}
