package telrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

public class ZipBeanTest {
  @Test
  public void operationsEndInTheLicenceError() throws Exception {
    Zip zip = new Zip();
    zip.setArchiveFile("any.zip");
    try {
      zip.scan();
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("(telrifen.Zip bean). Could not find a valid license") != -1);
    }
  }

  @Test
  public void beanInfoListsThePropertiesWithTheirEditors() throws Exception {
    BeanInfo info = Introspector.getBeanInfo(Zip.class);
    PropertyDescriptor[] properties = info.getPropertyDescriptors();
    assertEquals(13, properties.length);
    assertEquals("eaAESStrong", editorText(property(properties, "encryptionAlgorithm"), new Integer(Zip.eaAESStrong)));
    assertEquals(AboutPropertyEditor.getAboutText(), editorText(property(properties, "About"), null));
    assertEquals("zipEvent", info.getEventSetDescriptors()[0].getName());
    assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
  }

  private static PropertyDescriptor property(PropertyDescriptor[] properties, String name) {
    for (int i = 0; i < properties.length; i++) {
      if (properties[i].getName().equals(name)) {
        return properties[i];
      }
    }
    throw new AssertionError(name);
  }

  private static String editorText(PropertyDescriptor property, Object value) throws Exception {
    java.beans.PropertyEditor editor = (java.beans.PropertyEditor) property.getPropertyEditorClass().newInstance();
    editor.setValue(value);
    return editor.getAsText();
  }
}
