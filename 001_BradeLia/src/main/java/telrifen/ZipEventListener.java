package telrifen;

/**
 * Receives the events of the Zip bean.
 */
public interface ZipEventListener extends java.util.EventListener {
  /**
   * Classes extending DefaultZipEventListener override only the events they need.
   */
  void beginFile(ZipBeginFileEvent e);

  void endFile(ZipEndFileEvent e);

  void error(ZipErrorEvent e);

  void overwrite(ZipOverwriteEvent e);

  void password(ZipPasswordEvent e);

  void progress(ZipProgressEvent e);
}
