/*
 * Narrows the zip event callbacks to one progress callback, passing on only the byte count and
 * percent; error, overwrite and file begin and end events are ignored.
 */
package BradeLia;

public class ProgressAdapter implements ZipEventListener
{
  public ProgressListener listener;

  public ProgressAdapter(ProgressListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void fireProgress(byte[] newData, String currentFile, long bytesDone, int percentDone)
  {
    // With no listener, progress is silently dropped.
    if (listener != null) {
      listener.onProgress(bytesDone, percentDone);
    }
  }

  @Override
  public void fireError(String description, int errorCode, int index, String fileName, boolean[] ignore) {}

  @Override
  public void fireOverwrite(String[] fileName, boolean[] overwrite) {}

  @Override
  public void fireBeginFile(int index, boolean[] skip) {}

  @Override
  public void fireEndFile(int index) {}
}
