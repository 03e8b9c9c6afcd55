package telrifen;

import BradeLia.PropertyEditorBase;

/**
 * Editor of an int property whose values 0, 1, ... are named by the tags, which are constants
 * of the bean class.
 */
public abstract class IntTagPropertyEditor extends PropertyEditorBase {
  private String[] tags;
  private String beanClass;

  public IntTagPropertyEditor(String[] tags, String beanClass) {
    this.tags = tags;
    this.beanClass = beanClass;
  }

  public String[] getTags() {
    return tags;
  }

  public String getAsText() {
    Object value = getValue();
    // Only an Integer in 0..tags.length-1 maps to a tag; null or out of range falls back to the
    // base text.
    if (value instanceof Integer && ((Integer) value).intValue() >= 0 && ((Integer) value).intValue() < tags.length) {
      return tags[((Integer) value).intValue()];
    }
    return super.getAsText();
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      // Exact, case-sensitive match; null or unknown text throws IllegalArgumentException.
      if (tags[i].equals(text)) {
        setValue(new Integer(i));
        return;
      }
    }
    throw new IllegalArgumentException(text);
  }

  public String getJavaInitializationString() {
    // For example "telrifen.Zipstream.sfGzip" for 2, valid only because each tag is a constant of
    // the bean class.
    return beanClass + "." + getAsText();
  }
}
