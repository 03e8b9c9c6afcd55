package BradeLia;

/** This interface describes events that indicate the Zip's status. */
public interface ZipEventSink {
  /**
   * Fired to indicate progress of Extract.
   * @param fileName Fully qualified name of the file within the archive.
   * @param position Bytes extracted by <code>extract</code>.
   * @param percent The percentage of the file that has been extracted.
   * */
  public void fireProgress(byte[] archiveHandle, String fileName, long position, int percent);

  /**
   * Fired when files corresponding to files being added exist.
   * For each file an action should be set.
   * */
  public void fireOverwrite(String[] fileNames, boolean[] actions);

  /**
   * Fired to indicate that an error has occurred during Extract.
   * @param description The error description.
   * @param errorCode The error code.
   * @param position The index number of the file that was being read when the error occurred.
   * @param fileName The name of the of the file that was being read when the error occurred.
   * */
  public void fireError(String description, int errorCode, int position, String fileName, boolean[] cancel);

  /**
   * Fired when a list (Get) operation first encounters a file in the archive.
   * @param position The index number of the file being read.
   * @param cancel If set to true, we will cancel Get.
   * */
  public void fireBeginFile(int position, boolean cancel[]);

  /**
   * Fired when a list (Get) operation is finished with a particular file in the archive.
   * @param position The index number of the file being read.
   * */
  public void fireEndFile(int position);

}
