package BradeLia;

/**
 * Receives MultiCodec's progress in percent.
 */
public interface CodecProgressListener {
  /**
   * Called with the share of the work done, as a percentage.
   */
  void onProgress(int percentDone);
}
