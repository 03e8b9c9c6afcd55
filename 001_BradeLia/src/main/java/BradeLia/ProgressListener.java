/*
 * Receives progress as a running byte count and a percentage.
 */
package BradeLia;

public interface ProgressListener
{
  void onProgress(long bytesDone, int percentDone);
}
