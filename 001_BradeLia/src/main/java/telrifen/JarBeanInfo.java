/*
 * Describes the Jar bean to JavaBeans introspection by supplying icons for each requested icon
 * kind and a fixed set of property descriptors that bind property names to getter and setter
 * methods on the Jar class. The Class objects for the bean and for its two custom editors are
 * looked up by name once and then kept in static fields, so later instances and calls reuse them.
 * A class that cannot be found surfaces as an Error.
 */
package telrifen;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** This class provides bean information.
  */
public class JarBeanInfo extends SimpleBeanInfo {

  /**
   * Static fields exist before any instance field initializer runs, so the cache can be read here.
   * The first instance loads the class and stores it for every later instance.
   */
  public Class beanClass = (jarClassCache == null ? (jarClassCache = classForName("telrifen.Jar")) : jarClassCache);
  public static Class jarClassCache;
  /**
   * Both editor caches stay null until the first call to getPropertyDescriptors fills them.
   */
  public static Class aboutEditorClass;
  public static Class runtimeLicenseEditorClass;

  /** This method provides an icon for the bean.
    * @param   iconKind The kind of icon requested.
    * @return An image object representing the icon.
    */
  public Image getIcon(int iconKind) {
    // The mono kinds reuse the color GIF paths, so 16x16 mono and 16x16 color return the same
    // image. Any other kind returns null. The paths are resolved by loadImage against this class's
    // resources.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16 :
        return loadImage("img/gif16c/jar.gif");
      case BeanInfo.ICON_COLOR_32x32 :
        return loadImage("img/gif32c/jar.gif");
      case BeanInfo.ICON_MONO_16x16 :
        return loadImage("img/gif16c/jar.gif");
      case BeanInfo.ICON_MONO_32x32 :
        return loadImage("img/gif32c/jar.gif");
      default :
        return null;
    }
  }

  /** This method provides descriptors for the bean properties. 
    * @return An array of PropertyDescriptors (see java.beans.PropertyDescriptor). 
    */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each constructor looks up the named methods on the bean class. If one is missing, it
      // throws IntrospectionException, and the whole method ends in the catch below.
      PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _About.setPropertyEditorClass(aboutEditorClass == null ?
          (aboutEditorClass = classForName("telrifen.JarAboutPropertyEditor")) : aboutEditorClass);
      PropertyDescriptor _RuntimeLicense = new PropertyDescriptor("RuntimeLicense", beanClass, "getRuntimeLicense", "setRuntimeLicense");
      _RuntimeLicense.setPropertyEditorClass(runtimeLicenseEditorClass == null ?
          (runtimeLicenseEditorClass = classForName("telrifen.JarRuntimeLicensePropertyEditor")) : runtimeLicenseEditorClass);
      PropertyDescriptor _archiveFile = new PropertyDescriptor("archiveFile", beanClass, "getArchiveFile", "setArchiveFile");
      _archiveFile.setShortDescription("The name of the zip, gzip, tar, or jar archive.");
      PropertyDescriptor _compressionLevel = new PropertyDescriptor("compressionLevel", beanClass, "getCompressionLevel", "setCompressionLevel");
      _compressionLevel.setShortDescription("The compression level to use.");
      PropertyDescriptor _excludedFiles = new PropertyDescriptor("excludedFiles", beanClass, "getExcludedFiles", "setExcludedFiles");
      _excludedFiles.setShortDescription("A list of files to exclude.");
      PropertyDescriptor _extractToPath = new PropertyDescriptor("extractToPath", beanClass, "getExtractToPath", "setExtractToPath");
      _extractToPath.setShortDescription("A base path to decompress to.");
      // A null setter name makes files a read-only property.
      PropertyDescriptor _files = new PropertyDescriptor("files", beanClass, "getFiles", null);
      _files.setShortDescription("Collection of Jar archive files.");
      PropertyDescriptor _manifestFile = new PropertyDescriptor("manifestFile", beanClass, "getManifestFile", "setManifestFile");
      _manifestFile.setShortDescription("The name of the manifest file.");
      PropertyDescriptor _overwriteFiles = new PropertyDescriptor("overwriteFiles", beanClass, "isOverwriteFiles", "setOverwriteFiles");
      _overwriteFiles.setShortDescription("Whether or not to overwrite files.");
      PropertyDescriptor _recurseSubdirectories = new PropertyDescriptor("recurseSubdirectories", beanClass, "isRecurseSubdirectories", "setRecurseSubdirectories");
      _recurseSubdirectories.setShortDescription("Whether or not to recurse into subdirectories.");
      // About and RuntimeLicense are built first but placed last, after the eight archive
      // properties.
      return new PropertyDescriptor[] {_archiveFile, _compressionLevel, _excludedFiles, _extractToPath, _files, _manifestFile, _overwriteFiles, _recurseSubdirectories, _About, _RuntimeLicense};

    }
    catch (IntrospectionException ex) {
      // A null array tells the Introspector to fall back to reflecting on the bean class itself.
      ex.printStackTrace();
      return null;
    }
  }


  /**
   * Wraps the basic Class.forName function with an exception wrapper.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // Turning the checked exception into an Error lets field initializers call this method. The
      // Error also passes through the IntrospectionException handler uncaught.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
