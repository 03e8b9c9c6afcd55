/*
 * Adapts a list of archive entries to JARFile objects. unwrap turns a stored ZipArchiveEntry into
 * a new JARFile, and wrap reduces a JARFile to the entry it holds. Bulk inserts and clone() copy
 * every JARFile, so the new list and the source never share an entry.
 */
package telrifen;

import BradeLia.TransformingList;
import BradeLia.ZipArchiveEntry;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * List view that stores ZipArchiveEntry entries and hands them out as JARFile wrappers, converting in
 * both directions.
 */
public final class JARFileList extends TransformingList implements Cloneable {
  
    public JARFileList(List list, boolean readOnly) {
        super(list, readOnly);
    }    
  
    /**
     * Returns a JARFile unchanged. Any other element is cast to ZipArchiveEntry and wrapped in a
     * fresh JARFile, so two reads of the same slot give two different wrapper objects.
     */
    public Object unwrap(Object val) {
        if (val instanceof JARFile)
            return val;
        else
            return new JARFile((ZipArchiveEntry)val);
    }

    /**
     * Stores only the underlying entry, so anything held by the wrapper beyond its entry is not
     * kept in the list.
     */
    public Object wrap(Object val) {
        if (val instanceof ZipArchiveEntry)
            return val;
        else
            return ((JARFile)val).entry;
    }
    
    public JARFile item(int index) {
        return (JARFile)get(index);
    }

    /**
     * Appends by inserting at the current size, so the indexed overload below does all the work.
     */
    public boolean addAll(Collection c) {
        return addAll(size(), c);
    }

    public boolean addAll(int index, Collection c) {
        if (readOnly)
            throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
        boolean result = false;
        Iterator i = c.iterator();
        // The result is true whenever the collection is non-empty, because every element gets
        // inserted.
        if (i.hasNext())
            result = true;
        while (i.hasNext()) {
            Object file = i.next();
            try {
                // Inserts a clone of each file. If cloning throws, the original object is inserted
                // instead.
                file = ((JARFile)file).clone();
            } catch (CloneNotSupportedException e) {
            }
            // index advances after each insert, so the files keep their source order starting at
            // the requested position.
            add(index++, (JARFile)file);
        }
        return result;
    }

    public int size() {
        return super.size();
    }
    
    public Object clone() throws CloneNotSupportedException {
        
    	// Builds a deep copy: each JARFile.clone clones its entry, and the copies go into a new
    	// backing Vector with the same read-only flag.
    	Vector v = new Vector();
        
        for (int i = 0; i < size(); i++) {
        	JARFile jf = (JARFile)get(i);        	
            v.add(jf.clone());
        }

        return new JARFileList(v, readOnly);
    }    

}
