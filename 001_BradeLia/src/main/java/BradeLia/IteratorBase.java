package BradeLia;

import java.util.Iterator;

/**
 * An iterator over another one that hands out unwrapped elements; nulls pass through.
 */
public abstract class IteratorBase implements Iterator {
  private Iterator it;
  public boolean readOnly;

  public IteratorBase(Iterator it, boolean readOnly) {
    this.it = it;
    this.readOnly = readOnly;
  }

  public abstract Object unwrap(Object obj);

  public boolean hasNext() {
    return it.hasNext();
  }

  public Object next() {
    Object o = it.next();
    // Null elements skip unwrap, so subclasses never receive null.
    return o == null ? null : unwrap(o);
  }

  public void remove() {
    // The check runs first, so a read-only iterator never changes the underlying collection.
    checkWritable();
    it.remove();
  }

  public void checkWritable() {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
  }
}
