package BradeLia;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * InputStream over the window from start to start + length of a DataSource. Before each read it
 * seeks to its own position, so several ranges can share one source. skip only moves that position
 * and does no I/O.
 */
public class RangeInputStream extends InputStream {

    public DataSource source;
    public long position;
    public long end;

    public RangeInputStream(DataSource source, 
            long start, 
            long length)
    {
        this.source = source;
        this.position = start;

        this.end = start + length;

    }

    public RangeInputStream(RandomAccessFile raf,
            long start,
            long length)

    {
        this.source = new DataSource(raf);
        this.position = start;
        this.end = start+length;

    }

    public int available()
    {
        // Remaining bytes in the window, cast to int.
        return (int)(end - position);
    }

    public int read()
    throws IOException
    {
        if (position == end)
            return -1;

        source.seek(position++);

        return source.readByte() & 0xFF;
    }

    public int read(byte[] b, 
            int off, 
            int len)    
    throws IOException
    {
        // Requests are clipped to the window. With start 100, length 50 and position 140, asking
        // for 20 reads 10. -1 is returned only when nothing remains.
        if(len > (end - position))
        {
            len = (int)(end - position);

            if (len == 0)
                return -1;

        }

        source.seek(position);
        int i = source.readBytes(b, off, len);

        if (i > 0)
            position += i;

        return i;
    }

    public long skip(long n) {
        // A negative count skips nothing; a larger one stops at the window end.
        if (n < 0)
            return 0;

        if(n > (end - position))
            n = end - position;

        position += n;
        return n;
    }
}
