package BradeLia;

import java.util.ListIterator;

/**
 * A list iterator over another one: elements are unwrapped going out and wrapped going in;
 * nulls pass through.
 */
public abstract class ListIteratorBase extends IteratorBase implements ListIterator {
  /**
   * Kept here as a ListIterator because the superclass field is private and typed Iterator.
   */
  private ListIterator it;

  public ListIteratorBase(ListIterator it, boolean readOnly) {
    super(it, readOnly);
    this.it = it;
  }

  public abstract Object wrap(Object obj);

  public boolean hasPrevious() {
    return it.hasPrevious();
  }

  public Object previous() {
    Object o = it.previous();
    return o == null ? null : unwrap(o);
  }

  public int nextIndex() {
    return it.nextIndex();
  }

  public int previousIndex() {
    return it.previousIndex();
  }

  public void set(Object o) {
    // Writes are checked before delegating, so a read-only iterator never changes the list.
    checkWritable();
    // Null is passed on as null and never reaches wrap, matching how next() and previous() treat
    // it.
    it.set(o == null ? null : wrap(o));
  }

  public void add(Object o) {
    checkWritable();
    it.add(o == null ? null : wrap(o));
  }
}
