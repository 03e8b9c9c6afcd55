/*
 * Fills About-property data by asking LicenseManager for the Zipstream class's license info,
 * loading that class by name once and caching it.
 */
package telrifen;

import BradeLia.LicenseManager;

/**
 * PropertyEditor for the About property of Zipstream.
 */

public class ZipstreamAboutPropertyEditor extends AboutPropertyEditor {

  public static Class zipstreamClass;

  public void queryProperty(int[] pid, String[] val) {
    try {
      // Any exception is swallowed, so queryProperty always returns normally.
      LicenseManager.getLicenseInfo(38, (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass, pid, val, false);
    } catch (Exception e) {
    }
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
