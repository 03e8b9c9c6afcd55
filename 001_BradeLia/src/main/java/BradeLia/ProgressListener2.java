package BradeLia;

/**
 * Receives MultiCodec's progress in percent.
 */
public interface ProgressListener2 {
  void onProgress(int percentDone);
}
