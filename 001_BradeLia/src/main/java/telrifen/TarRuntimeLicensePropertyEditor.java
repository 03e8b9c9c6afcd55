/*
 * Property editor whose text is built by first loading the runtime license key for the Tar class
 * from LicenseManager and storing it as the edited value.
 */
package telrifen;

import BradeLia.LicenseManager;
import BradeLia.PropertyEditorBase;

public class TarRuntimeLicensePropertyEditor extends PropertyEditorBase {

  public static Class tarClass;

  public String getAsText() {
    try {
      // The Tar class is looked up once and cached in tarClass, and lookup failures are swallowed,
      // so the previous value's text is returned.
      String key = LicenseManager.getLicenseInfo( 34, tarClass == null ? ( tarClass = classForName( "telrifen.Tar" ) ) : tarClass, new int[1] );
      super.setValue( key );
    } catch ( Exception e ) {
      // ignore
    }
    return super.getAsText();
  }

  public static Class classForName( String name ) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
