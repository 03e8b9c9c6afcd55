/*
 * Describes the Zip bean to JavaBeans introspection, supplying icons by size and one
 * PropertyDescriptor per exposed property, with custom editors attached to About, RuntimeLicense
 * and encryptionAlgorithm. Class objects for the bean and editors are loaded by name on first use
 * and cached in static fields shared across instances.
 */
package telrifen;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ZipBeanInfo extends SimpleBeanInfo {

  /**
   * Evaluated per instance, but the static zipClass cache means Class.forName runs only while it
   * is still null.
   */
  public Class zipBeanClass = zipClass == null ? ( zipClass = classForName( "telrifen.Zip" ) ) : zipClass;

  public static Class zipClass;
  public static Class aboutEditorClass;
  public static Class encryptionEditorClass;
  public static Class runtimeLicenseEditorClass;

  // Icon
  /* Returns an icon object for this bean */
  public Image getIcon(int iconKind) {
    // Monochrome requests get the same colour images as the matching colour sizes; any other kind
    // returns null, which BeanInfo treats as no icon available.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/zip.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/zip.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/zip.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/zip.gif");
    }
    return null;
  }

  // Properties
  public PropertyDescriptor[] getPropertyDescriptors() {
    // If a named getter or setter is missing, PropertyDescriptor throws IntrospectionException,
    // the trace is printed and null is returned, which makes introspection fall back to its
    // default analysis of Zip.
    try {
    PropertyDescriptor about = new PropertyDescriptor("About", zipBeanClass, "getAbout", "setAbout");
    about.setPropertyEditorClass(aboutEditorClass == null ? ( aboutEditorClass = classForName( "telrifen.ZipAboutPropertyEditor" ) ) : aboutEditorClass);

    PropertyDescriptor runtimeLicense = new PropertyDescriptor("RuntimeLicense", zipBeanClass, "getRuntimeLicense", "setRuntimeLicense");
    runtimeLicense.setPropertyEditorClass(runtimeLicenseEditorClass == null ? ( runtimeLicenseEditorClass = classForName( "telrifen.ZipRuntimeLicensePropertyEditor" ) ) : runtimeLicenseEditorClass); 
    PropertyDescriptor p0 = new PropertyDescriptor("archiveFile", zipBeanClass, "getArchiveFile", "setArchiveFile");
    p0.setShortDescription("The name of the zip, gzip, tar, or jar archive.");
    PropertyDescriptor p1 = new PropertyDescriptor("compressionLevel", zipBeanClass, "getCompressionLevel", "setCompressionLevel");
    p1.setShortDescription("The compression level to use.");
    PropertyDescriptor p2 = new PropertyDescriptor("encryptionAlgorithm", zipBeanClass, "getEncryptionAlgorithm", "setEncryptionAlgorithm");
    p2.setShortDescription("The algorithm used to encrypt files written to the archive.");
    p2.setPropertyEditorClass(encryptionEditorClass == null ? ( encryptionEditorClass = classForName( "telrifen.ZipEncryptionAlgorithmPropertyEditor" ) ) : encryptionEditorClass);
    PropertyDescriptor p3 = new PropertyDescriptor("excludedFiles", zipBeanClass, "getExcludedFiles", "setExcludedFiles");
    p3.setShortDescription("A list of files to exclude.");
    PropertyDescriptor p4 = new PropertyDescriptor("extractToPath", zipBeanClass, "getExtractToPath", "setExtractToPath");
    p4.setShortDescription("A base path to decompress to.");
    // No setter, so files is read-only to bean builders even though the returned list itself is
    // writable.
    PropertyDescriptor p5 = new PropertyDescriptor("files", zipBeanClass, "getFiles", null);
    p5.setShortDescription("Collection of Zip archive files.");
    PropertyDescriptor p6 = new PropertyDescriptor("overwriteFiles", zipBeanClass, "isOverwriteFiles", "setOverwriteFiles");
    p6.setShortDescription("Whether or not to overwrite files.");
    PropertyDescriptor p7 = new PropertyDescriptor("password", zipBeanClass, "getPassword", "setPassword");
    p7.setShortDescription("A password for the zip archive.");
    PropertyDescriptor p8 = new PropertyDescriptor("recurseSubdirectories", zipBeanClass, "isRecurseSubdirectories", "setRecurseSubdirectories");
    p8.setShortDescription("Whether or not to recurse into subdirectories.");
    PropertyDescriptor p9 = new PropertyDescriptor("zipComment", zipBeanClass, "getZipComment", "setZipComment");
    p9.setShortDescription("The comment for the entire zip file.");
    // No getter: zipData is write-only and hidden from property sheets.
    PropertyDescriptor p10 = new PropertyDescriptor("zipData", zipBeanClass, null, "setZipData");
    p10.setShortDescription("(Decompression only) The zip file contents as a byte array.");
    p10.setHidden(true);
    // About and RuntimeLicense come after the eleven ordinary properties.
    return new PropertyDescriptor[] { p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, about, runtimeLicense };
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
  /**
   * Same lookup as in Zip: a missing class surfaces as NoClassDefFoundError rather than a checked
   * exception.
   */
  public static Class classForName( String name ) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
