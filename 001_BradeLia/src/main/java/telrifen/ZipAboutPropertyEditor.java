/*
 * Overrides queryProperty to pass the caller's build and license arrays, with the Zip class, to
 * LicenseManager.getLicenseInfo; lookup errors are dropped silently.
 */
package telrifen;

import BradeLia.LicenseManager;

public class ZipAboutPropertyEditor extends AboutPropertyEditor {

  public void queryProperty( int[] buildInfo, String[] licenseInfo ) {
    try {
      LicenseManager.getLicenseInfo( 31, zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass, buildInfo, licenseInfo, false );
    } catch ( Exception e ) {
      // ignore
    }
  }
	public static Class zipClass;

  public static Class classForName( String name ) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
