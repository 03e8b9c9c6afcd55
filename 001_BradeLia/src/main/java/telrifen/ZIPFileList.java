package telrifen;

import BradeLia.TransformingList;
import BradeLia.ZipArchiveEntry;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * List view that stores ZipArchiveEntry objects in the target list and hands out ZIPFile wrappers to
 * callers.
 */
public final class ZIPFileList extends TransformingList implements Cloneable {
  public ZIPFileList(List target, boolean readOnly) {
    super(target, readOnly);
  }

  /**
   * Converts a stored value for callers; a fresh wrapper is made on each read, so two reads give
   * distinct ZIPFile objects over the same entry.
   */
  public Object unwrap(Object value) {
    if (value instanceof ZIPFile) return value;
    return new ZIPFile((ZipArchiveEntry) value);
  }

  /**
   * Converts a caller's value for storage; anything that is neither a ZipArchiveEntry nor a ZIPFile
   * fails with ClassCastException.
   */
  public Object wrap(Object value) {
    if (value instanceof ZipArchiveEntry) return value;
    return ((ZIPFile) value).entry;
  }

  public ZIPFile item(int index) {
    return (ZIPFile) get(index);
  }

  public boolean addAll(Collection c) {
    return addAll(size(), c);
  }

  /**
   * Inserts clones, not the given objects, so later edits to the source items do not reach this
   * list.
   */
  public boolean addAll(int index, Collection c) {
    if (readOnly) throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    boolean modified = false;
    Iterator i = c.iterator();
    // Reports a change only when the collection was non-empty; an empty collection returns false.
    if (i.hasNext()) {
      modified = true;
    }
    while (i.hasNext()) {
      Object file = i.next();
      try { file = ((ZIPFile) file).clone(); } catch (CloneNotSupportedException cnsex) { }
      add(index++, (ZIPFile) file);
    }
    return modified;
  }

  public int size() {
    return super.size();
  }

  /**
   * Deep copy: each element is cloned into a new Vector, and the read-only flag is carried over.
   */
  public Object clone() throws CloneNotSupportedException {
    Vector v = new Vector();
    for (int i = 0; i < size(); ++i) {
      v.add(((ZIPFile) get(i)).clone());
    }
    return new ZIPFileList(v, readOnly);
  }
}
