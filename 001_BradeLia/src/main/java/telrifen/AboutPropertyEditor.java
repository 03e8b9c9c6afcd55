package telrifen;

import BradeLia.PropertyEditorBase;

/**
 * Read-only editor of a bean's About property: the about text, and the licensee that the
 * subclass looks up for its bean.
 */
public abstract class AboutPropertyEditor extends PropertyEditorBase {

  public AboutPropertyEditor() {
    super(true);
  }

  public static String getAboutText() {
    return "telrifen archive JavaBeans: Zip, Jar, Tar and Zipstream. Version 8.";
  }

  /**
   * Fills keys[0] with the licence status and values[0] with the licensee.
   */
  public abstract void queryProperty(int[] keys, String[] values);

  public String getAsText() {
    String[] values = new String[1];
    // Only the licensee is read; the status slot just satisfies the contract.
    queryProperty(new int[1], values);
    // A null licensee leaves the bare about text; otherwise " Licensed to <name>." is appended.
    return values[0] == null ? getAboutText() : getAboutText() + " Licensed to " + values[0] + ".";
  }
}
