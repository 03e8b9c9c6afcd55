/*
 * Extends the converting collection view to lists. Index-based calls such as get, set and
 * remove(int) go to the underlying list, with arguments passed through wrapIn and results through
 * wrapOut. List iterators and sublists are further anonymous views that call back into this list's
 * wrap and unwrap. Each takes the readOnly value current at its creation.
 */
package BradeLia;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public abstract class TransformingList extends TransformingCollection implements List {
  // The underlying list that we delegate to
  private List wrapped = null;

  public TransformingList(List lst, boolean readonly) {
    super(lst, readonly);
    // This is the same object as the collection's inner one, kept typed as List for the
    // index-based calls.
    wrapped = lst;
  }

  public void add(int i, Object o) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    wrapped.add(i, wrapIn(o));
  }

  public boolean addAll(int i, Collection c) {
    throw new RuntimeException("AddAll is not yet implemented.");
  }

  public Object get(int i) {
    return wrapOut(wrapped.get(i));
  }

  public int indexOf(Object o) {
    // The argument is wrapped so that equality is tested on inner elements.
    return wrapped.indexOf(wrapIn(o));
  }

  public int lastIndexOf(Object o) {
    return wrapped.lastIndexOf(wrapIn(o));
  }

  public ListIterator listIterator(int i) {
    return new ListIteratorBase(wrapped.listIterator(i), readOnly) {
      public Object unwrap(Object obj) {
        return TransformingList.this.unwrap(obj);
      }

      public Object wrap(Object obj) {
        return TransformingList.this.wrap(obj);
      }
    };
  }

  public ListIterator listIterator() {
    return(listIterator(0));
  }

  public Object remove(int i) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    // Returns the removed element in its outer form.
    return wrapOut(wrapped.remove(i));
  }

  public Object set(int i, Object o) {
    if (readOnly) {
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    }
    return wrapOut(wrapped.set(i, wrapIn(o)));
  }

  public List subList(int i, int j) {
    // The sublist is a view over the range [i, j) of wrapped, so changes made through it reach
    // this list, and it keeps converting with this list's methods.
    return new TransformingList(wrapped.subList(i, j), readOnly) {
      private final TransformingList outer;

      {
        outer = TransformingList.this;
      }

      public Object unwrap(Object obj) {
        return outer.unwrap(obj);
      }

      public Object wrap(Object obj) {
        return outer.wrap(obj);
      }
    };
  }
}
