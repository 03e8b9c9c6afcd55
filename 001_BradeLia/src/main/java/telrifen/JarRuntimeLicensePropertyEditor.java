package telrifen;

import BradeLia.LicenseManager;
import BradeLia.PropertyEditorBase;

/**
 * This property editor displays the runtime license being used by this component.
 */
public class JarRuntimeLicensePropertyEditor extends PropertyEditorBase {

  public static Class jarClass;
  /**
   * The current license is pushed in as the value before the base text is read, so every read
   * shows fresh information.
   */
  public String getAsText() {
    try {
      setValue(LicenseManager.getLicenseInfo(33, jarClass == null
	  ? (jarClass = classForName("telrifen.Jar")) : jarClass,
	  new int[1]));
    }
    catch (Exception ex) { }
    // If the lookup failed, this shows whatever value was set before.
    return super.getAsText();
  }

  /**
   * Wraps the basic Class.forName function with an exception wrapper.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // ClassNotFoundException is turned into an unchecked Error, so static initializers and field
      // initializers can call this.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
