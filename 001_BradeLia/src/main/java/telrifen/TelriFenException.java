package telrifen;

import BradeLia.ZipRuntimeException;

/**
 * The checked exception of the beans; it wraps the engine's error, whose code it keeps.
 */
public class TelriFenException extends Exception {
  public TelriFenException(ZipRuntimeException e) {
    // The engine error stays reachable through getCause, errorCode included.
    super(e.getMessage(), e);
  }
}
