package telrifen;

import BradeLia.LicenseManager;

/**
 * A property editor for the About property in the Jar component.
 * It reports information about the product and the license being used.
 */
public class JarAboutPropertyEditor extends AboutPropertyEditor {

  /**
   * The Jar class object is looked up on first use and cached in this static field, so later calls
   * skip the reflective lookup.
   */
  public static Class jarClass;
  public void queryProperty(int[] keys, String[] values) {
    try {
      // Any failure from the license query is swallowed, which leaves keys and values as the
      // caller passed them.
      LicenseManager.getLicenseInfo(33,
				    jarClass == null ? (jarClass = classForName("telrifen.Jar")) : jarClass, 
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
      // A missing class is rethrown as an Error, so callers need no checked-exception handling for
      // class lookups.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
