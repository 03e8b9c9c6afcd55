/*
 * Presents a view of another collection whose elements are converted in both directions. Arguments
 * pass through wrap before reaching the inner collection (add, contains, remove), and results pass
 * through unwrap on the way out (iteration, toArray). Null is never handed to either conversion
 * and passes through as null. Mutating methods check the public readOnly flag and throw
 * UnsupportedOperationException when it is set, while size and isEmpty read the inner collection
 * directly.
 */
package BradeLia;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public abstract class TransformingCollection implements Collection {
  // The underlying collection that we delegate to
  private Collection inner = null;

  public boolean readOnly;

  public TransformingCollection(Collection collection, boolean readonly) {
    inner = collection;
    readOnly = readonly;
  }

  // obj is never null here
  public abstract Object unwrap(Object obj);

  // obj is never null here
  public abstract Object wrap(Object obj);

  // argument may be null
  public final Object wrapOut(Object e) {
    // Converts inner elements to outer form; for example, null maps to null without calling
    // unwrap.
    return e == null ? null : unwrap(e);
  }

  // argument may be null
  public final Object wrapIn(Object e) {
    return e == null ? null : wrap(e);
  }

  public boolean add(Object e) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    return inner.add(wrapIn(e));
  }

  public boolean addAll(Collection c) {
    throw new RuntimeException("AddAll is not yet implemented.");
  }

  public void clear() {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    inner.clear();
  }

  public boolean contains(Object e) {
    // The argument is converted first, so the lookup relies on the inner elements' equals.
    return inner.contains(wrapIn(e));
  }

  /**
   * Returns true for an empty c.
   */
  public boolean containsAll(Collection c) {
    for (Iterator it = c.iterator(); it.hasNext(); ) {
      if (!contains(it.next())) {
        return false;
      }
    }
    return true;
  }

  public boolean isEmpty() {
    return inner.isEmpty();
  }

  public Iterator iterator() {
    // The iterator gets the readOnly value current at creation time and converts elements with
    // this collection's unwrap.
    return new IteratorBase(inner.iterator(), readOnly) {
      public Object unwrap(Object obj) {
        return TransformingCollection.this.unwrap(obj);
      }
    };
  }

  public boolean remove(Object e) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    return inner.remove(wrapIn(e));
  }

  public boolean removeAll(Collection c) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    boolean b = false;
    for (Iterator it = c.iterator(); it.hasNext(); ) {
      // Each element of c removes at most one matching inner element, and the result is true if
      // any call removed something.
      if (remove(it.next())) {
        b = true;
      }
    }
    return b;
  }

  public boolean retainAll(Collection c) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    boolean b = false;
    // iterate over a copy, since remove changes the underlying collection
    Object[] elements = toArray();
    for (int j = 0; j < elements.length; j++) {
      Object e = elements[j];
      // The test runs on unwrapped values against c, and remove converts each value back with
      // wrap.
      if (!c.contains(e)) {
        if (remove(e)) {
          b = true;
        }
      }
    }
    return b;
  }

  public int size() {
    return inner.size();
  }

  public Object[] toArray() {
    return toArray(new Object[size()]);
  }

  public Object[] toArray(Object[] a) {
    if (a.length < size()) {
      // A too-small array is replaced by a new one with the same component type and the exact
      // size.
      a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size());
    }
    int j = 0;
    for (Iterator it = iterator(); it.hasNext(); ) {
      a[j++] = it.next();
    }
    if (a.length > size()) {
      // Marks the end in a larger array: with size 2 and length 5, a[2] becomes null and a[3] and
      // a[4] are left untouched.
      a[size()] = null;
    }
    return a;
  }
}
