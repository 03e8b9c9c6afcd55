package telrifen;

import BradeLia.LicenseManager;

/**
 * A property editor for the About property in the Tar component.
 * It reports information about the product and the license being used.
 */
public class TarAboutPropertyEditor extends AboutPropertyEditor {

  /**
   * The Tar class is cached here the first time queryProperty runs.
   */
  public static Class tarClass;
  public void queryProperty(int[] keys, String[] values) {
    try {
      // Product code 34 is the one the Tar component uses; exceptions are swallowed so the editor
      // still opens.
      LicenseManager.getLicenseInfo(34,
				    tarClass == null ? (tarClass = classForName("telrifen.Tar")) : tarClass, 
				    keys, values, false);
    }
    catch (Exception ex) { }
  }

  /**
   * Wraps the basic Class.forName function with an exception wrapper.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // ClassNotFoundException is turned into an unchecked Error, so callers need no checked
      // handling.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
