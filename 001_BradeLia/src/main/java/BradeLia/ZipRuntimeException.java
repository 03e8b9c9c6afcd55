/*
 * Runtime exception with a numeric errorCode. The wrapping constructor copies the code and message
 * from a ZipRuntimeException cause; any other cause gets 700 and a "System error: " prefix.
 */
package BradeLia;

public class ZipRuntimeException extends RuntimeException{

  public int errorCode = 0;

  public static String messageOf(Throwable e) {
    return e.getMessage();
  }

  private static int errorCodeOf(Throwable e) {
    if (e instanceof ZipRuntimeException) {
      return ((ZipRuntimeException) e).errorCode;
    }
    return 700;
  }

  public static String describe(Throwable e) {
    if (e instanceof ZipRuntimeException) {
      return ((ZipRuntimeException) e).getMessage();
    }
    return "System error: " + messageOf(e);
  }

  public ZipRuntimeException(int ec, String em) {
    this(null, ec, em);
  }

  /**
   * Example: wrapping an IOException with message "disk full" gives code 700 and message "System
   * error: disk full".
   */
  public ZipRuntimeException(Throwable e) {
    this(e, errorCodeOf(e), describe(e));
  }

  public ZipRuntimeException(Throwable e, int ec, String em) {
    super(em, e);
    errorCode = ec;
  }

}
