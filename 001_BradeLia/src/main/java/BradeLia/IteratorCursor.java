/*
 * Adapts an Iterator to Cursor. advance stores the next element, and current returns it; current
 * is null before the first advance.
 */
package BradeLia;

import java.util.Iterator;

public class IteratorCursor implements Cursor
{
    private Iterator iterator = null;
    private Object element = null;

    public IteratorCursor(Iterator iterator)
    {
	this.iterator = iterator;
    }

    public boolean advance()
    {
	if(!iterator.hasNext())
	    return false;

	element = iterator.next();

	return true;
    }

    public Object current() { return element; }
}
