package telrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import org.junit.Test;

public class BeansTest {
  /**
   * The message must name the bean's full class name in parentheses before the licence text, so an
   * error raised by a different bean fails here.
   */
  private static void assertLicenceError(Class bean, RuntimeException e) {
    assertTrue(e.getMessage(), e.getMessage().indexOf("(" + bean.getName() + " bean). Could not find a valid license") != -1);
  }

  @Test
  public void operationsEndInTheLicenceError() throws Exception {
    try {
      new Zip().scan();
      // fail() throws an AssertionError, which is not a RuntimeException, so the catch below does
      // not swallow it.
      fail();
    } catch (RuntimeException e) {
      assertLicenceError(Zip.class, e);
    }
    try {
      new Tar().compress();
      fail();
    } catch (RuntimeException e) {
      assertLicenceError(Tar.class, e);
    }
    try {
      new Jar().extractAll();
      fail();
    } catch (RuntimeException e) {
      assertLicenceError(Jar.class, e);
    }
    try {
      new Zipstream().compressData(new byte[1]);
      fail();
    } catch (RuntimeException e) {
      assertLicenceError(Zipstream.class, e);
    }
  }

  @Test
  public void beanInfoListsThePropertiesWithTheirEditors() throws Exception {
    Class[] beans = {Zip.class, Tar.class, Jar.class, Zipstream.class};
    // The counts line up by index with the beans above; adding or removing a bean property means
    // changing its count here.
    int[] counts = {13, 9, 10, 5};
    for (int i = 0; i < beans.length; i++) {
      BeanInfo info = Introspector.getBeanInfo(beans[i]);
      assertEquals(counts[i], info.getPropertyDescriptors().length);
      // The About editor gets null as its value and must still give the about text.
      assertEquals(AboutPropertyEditor.getAboutText(), editorText(property(info, "About"), null));
      assertEquals(1, info.getEventSetDescriptors().length);
      assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
    }
    // The editor turns a constant's number back into the constant's name.
    assertEquals("eaAESStrong", editorText(property(Introspector.getBeanInfo(Zip.class), "encryptionAlgorithm"), new Integer(Zip.eaAESStrong)));
    assertEquals("sfGzip", editorText(property(Introspector.getBeanInfo(Zipstream.class), "streamFormat"), new Integer(Zipstream.sfGzip)));
  }

  @Test
  public void fileListsHoldClonesThatKeepTheZipFields() throws Exception {
    ZIPFile file = new ZIPFile("a.txt", "secret");
    file.entry.isDirty = true;
    ZIPFileList list = new ZIPFileList(new java.util.Vector(), false);
    list.addAll(0, java.util.Collections.singletonList(file));
    ZIPFile copy = (ZIPFile) list.get(0);
    assertTrue(copy.entry != file.entry);
    assertEquals("secret", copy.getPassword());
    assertTrue(copy.entry.isDirty);
    assertEquals("a.txt", copy.getDecompressedName());
    assertEquals("a.txt", ((ZIPFile[]) list.toArray(new ZIPFile[0]))[0].getDecompressedName());
  }

  @Test
  public void beansSerialize() throws Exception {
    Object[] beans = {new Zip(), new Tar(), new Jar(), new Zipstream()};
    for (int i = 0; i < beans.length; i++) {
      // Any field of a bean that cannot be serialized makes writeObject throw; the written bytes
      // are thrown away.
      new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(beans[i]);
    }
  }

  private static PropertyDescriptor property(BeanInfo info, String name) {
    PropertyDescriptor[] properties = info.getPropertyDescriptors();
    for (int i = 0; i < properties.length; i++) {
      if (properties[i].getName().equals(name)) {
        return properties[i];
      }
    }
    // A missing property fails the test with the property's name as the message.
    throw new AssertionError(name);
  }

  private static String editorText(PropertyDescriptor property, Object value) throws Exception {
    // newInstance needs a public constructor with no arguments on the editor class.
    PropertyEditor editor = (PropertyEditor) property.getPropertyEditorClass().newInstance();
    editor.setValue(value);
    return editor.getAsText();
  }
}
