package telrifen;

import BradeLia.PropertyEditorBase;
import BradeLia.LicenseManager;

/**
 * PropertyEditor for the RuntimeLicense property of Zip.
 */

public class ZipRuntimeLicensePropertyEditor extends PropertyEditorBase {

  /**
   * Cached on first use by getAsText, so the class lookup runs once.
   */
  public static Class zipClass;


  /**
   * Shows the license info of Zip; the value stays unchanged if it cannot be read.
   */
  public String getAsText() {
    try {
      // The int array is a one-slot output buffer the license call may fill; any exception leaves
      // the shown value as it was.
      setValue(LicenseManager.getLicenseInfo(31, (zipClass==null) ? (zipClass=classForName("telrifen.Zip")) : zipClass, new int[1]));
    } catch (Exception e) {
      // Ignored; the value stays unchanged.
    }
    return super.getAsText();
  }

  /**
   * Turns a checked ClassNotFoundException into an Error, so callers inside expressions need no
   * try block.
   */
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
