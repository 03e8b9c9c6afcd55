/*
 * Describes the Zipstream bean to builder tools through icons chosen by kind and five property
 * descriptors, three of them with custom editor classes. Every class it refers to is loaded by
 * name through classForName and cached in a static field on first use, so later calls reuse it. If
 * any descriptor cannot be built, getPropertyDescriptors prints the stack trace and returns null
 * instead of a partial array.
 */
package telrifen;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the Zipstream component.
 **/

public class ZipstreamBeanInfo extends SimpleBeanInfo {

  /**
   * Runs for each instance, but the loaded class is cached in the static field below; static
   * fields are already null-initialized before this runs.
   */
  public Class beanClass = (zipstreamClass==null) ? (zipstreamClass=classForName("telrifen.Zipstream")) : zipstreamClass;

  public static Class zipstreamClass;
  public static Class aboutPropertyEditorClass;
  public static Class runtimeLicensePropertyEditorClass;
  public static Class streamFormatPropertyEditorClass;

  /**
   * The mono kinds reuse the colour images, and any unknown kind yields null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case ZipstreamBeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/zipstream.gif");
      case ZipstreamBeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/zipstream.gif");
      case ZipstreamBeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/zipstream.gif");
      case ZipstreamBeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/zipstream.gif");
    }
    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
    
      PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      about.setPropertyEditorClass((aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass=classForName("telrifen.ZipstreamAboutPropertyEditor")) : aboutPropertyEditorClass);
      PropertyDescriptor runtimeLicense = new PropertyDescriptor("RuntimeLicense", beanClass, "getRuntimeLicense", "setRuntimeLicense");
      runtimeLicense.setPropertyEditorClass((runtimeLicensePropertyEditorClass == null) ? (runtimeLicensePropertyEditorClass=classForName("telrifen.ZipstreamRuntimeLicensePropertyEditor")) : runtimeLicensePropertyEditorClass);
// PropertyDescriptor resolves these accessor names on beanClass and throws IntrospectionException
// if one is missing or has the wrong signature.
PropertyDescriptor _closeBaseStream = new PropertyDescriptor("closeBaseStream", beanClass, "isCloseBaseStream", "setCloseBaseStream");
_closeBaseStream.setShortDescription("Whether or not to close the underlying stream.");
PropertyDescriptor _compressionLevel = new PropertyDescriptor("compressionLevel", beanClass, "getCompressionLevel", "setCompressionLevel");
_compressionLevel.setShortDescription("The compression level to use.");
PropertyDescriptor _streamFormat = new PropertyDescriptor("streamFormat", beanClass, "getStreamFormat", "setStreamFormat");
_streamFormat.setShortDescription("The stream format to use.");
_streamFormat.setPropertyEditorClass((streamFormatPropertyEditorClass == null) ? (streamFormatPropertyEditorClass=classForName("telrifen.ZipstreamStreamFormatPropertyEditor")) : streamFormatPropertyEditorClass);
      // This order is the order tools receive, with About and RuntimeLicense last.
      PropertyDescriptor rv[] = {_closeBaseStream, _compressionLevel, _streamFormat, about, runtimeLicense};
      return rv;
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
    }
    return null;
  }
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // A missing class becomes an Error, which the IntrospectionException catch in
      // getPropertyDescriptors does not intercept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
