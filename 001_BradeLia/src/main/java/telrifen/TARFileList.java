package telrifen;

import BradeLia.ArchiveEntry;
import BradeLia.TransformingList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** This class is a wrapper for a transforming list.
 * Objects of this class contain Files of type TARFile.
 * For more information on items or methods in this class, see TransformingList.
 * @see BradeLia.TransformingList
*/
public final class TARFileList
  extends TransformingList implements Cloneable
{
  /**
   * The conversion is idempotent: objects that are already TARFile pass through unchanged, and raw
   * entries are wrapped.
   */
  public Object unwrap(Object wrapped) {
    if (wrapped instanceof TARFile)
      return wrapped;
    return new TARFile((ArchiveEntry)wrapped);
  }

  /**
   * ArchiveEntry values pass straight through, and a TARFile gives up its inner entry, so the backing
   * list holds only entries.
   */
  public Object wrap(Object unwrapped) {
    if (unwrapped instanceof ArchiveEntry)
      return unwrapped;
    return ((TARFile)unwrapped).entry;
  }

  public TARFileList(List wrappedList, boolean isReadOnly)
  {
    super(wrappedList, isReadOnly);
  }

  public TARFile item(int index) {
    return (TARFile)get(index);
  }

  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }
  public boolean addAll(int index, Collection aCollection) {
    // Read-only lists reject bulk adds before any element is inserted.
    if (readOnly)
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
    boolean result = false;
    Iterator iterator = aCollection.iterator();
    // The result is true whenever the collection is non-empty, even before anything is added.
    if (iterator.hasNext())
      result = true;
    while (iterator.hasNext()) {
      Object file = iterator.next();
      try {
	// Added items are clones and are inserted at increasing positions, which keeps the source
	// order.
	file = ((TARFile)file).clone();
      }
      catch (CloneNotSupportedException ex) {
      }
      add(index++, ((TARFile)file));
    }
    return result;
  }


  public int size() {
    return super.size();
  }

  /**
   * Create a deep-copy of this collection.
   *
   * The cloned collection will have the same read-only or read-write
   * mode as this collection.
   * Each contained TARFile is cloned as well.
   */
  public Object clone() throws CloneNotSupportedException {
    // Each element is cloned on its own, so the new list shares no entries with this one.
    Vector cloneBuffer = new Vector();
    for (int i = 0; i < size(); ++i)
    cloneBuffer.add(((TARFile)get(i)).clone());
    return new TARFileList(cloneBuffer, readOnly);
  }

}
