package BradeLia;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Output sink that writes directly to a RandomAccessFile. Named marks record file positions, and
 * seekToMark jumps back to the newest mark with a given name, first saving the current pointer so
 * resetToMarkPosition can return to it. close cuts the file at the current pointer. It closes the
 * file only when flushOnClose is set. flush does nothing.
 */
public class RandomAccessSink implements OutputSink {

    private RandomAccessFile file;

    private boolean flushOnClose = false;

    public long markPosition = 0;
    public Vector markNames = new Vector();
    public Vector markOffsets = new Vector();

    public void setFlushOnClose(boolean flushOnClose)
    {
        this.flushOnClose = flushOnClose;
    }

    public RandomAccessSink (RandomAccessFile file)
    {
        this.file = file;
    }

    public void write(byte[] b, 
            int off, 
            int len)
    throws IOException
    {
        file.write(b, off, len);
    }

    public void write(int b)
    throws IOException
    {
        file.write(b);
    }

    public void flush()
    throws IOException
    {
    }

    public void close()
    throws IOException
    {
        // Whatever lies past the pointer is dropped, so stale bytes from a longer earlier file do
        // not remain.
        file.setLength(file.getFilePointer());
        if (flushOnClose) file.close();
    }

    public void mark(String name)
    throws IOException
    {
        markNames.add(name);
        markOffsets.add(new Long(file.getFilePointer()));
    }

    public boolean seekToMark(String name)
    throws IOException
    {
        // The pointer is saved even when no mark matches.
        markPosition = file.getFilePointer();

        // Marks may repeat a name; scanning from the end makes the most recent one win.
        for (int i = markNames.size() - 1;
                i >= 0; 
                i--)
            if (((String)markNames.get(i)).equals(name))
            {
                file.seek(((Long)markOffsets.get(i)).longValue());

                return true;
            }
        return false;
    }

    public void truncate()
    throws IOException
    {
        file.setLength(file.getFilePointer());
    }

    public void resetToMarkPosition()
    throws IOException
    {
        file.seek(markPosition);
    }

    public boolean isSeekable()
    {
        return false;
    }
}
