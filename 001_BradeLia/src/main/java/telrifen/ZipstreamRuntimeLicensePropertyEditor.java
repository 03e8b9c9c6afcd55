package telrifen;

import BradeLia.PropertyEditorBase;
import BradeLia.LicenseManager;

/**
 * PropertyEditor for the RuntimeLicense property of Zipstream.
 */

public class ZipstreamRuntimeLicensePropertyEditor extends PropertyEditorBase {

  public static Class zipstreamClass;


  /**
   * Shows the license info of Zipstream; the value stays unchanged if it cannot be read.
   */
  public String getAsText() {
    try {
      // Gets the license info for Zipstream and shows it. On any failure the value is left as it
      // was, and the text still comes from the base editor.
      setValue(LicenseManager.getLicenseInfo(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, new int[1]));
    } catch (Exception e) {
      // Ignored; the value stays unchanged.
    }
    return super.getAsText();
  }

  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
