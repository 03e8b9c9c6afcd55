package BradeLia;

/**
 * The checked error of the cipher classes; the zip writer turns it into error 199.
 */
public class CipherException extends Exception {
  public CipherException(String message) {
    super(message);
  }
}
