package BradeLia;

/**
 * The Zip bean's events: those of ZipEventSink, and a password request.
 */
public interface ZipComponent extends ZipEventSink {
  /**
   * The listener answers in password[0]; null or an unchanged value ends the retries.
   */
  public void firePassword(int index, String[] password);
}
