/*
 * Zip writer facade that forwards every call to one ZipStreamWriter. The constructor chooses the
 * target: a RandomAccessFile is wrapped in a RandomAccessSink, and an OutputStream in a
 * StreamSink. Settings such as zip64 mode, offset, store-only and comment are written directly
 * into the writer's fields or its compressor.
 */
package BradeLia;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ArchiveWriter implements ZipOutput {

    private ZipStreamWriter sink;

    public void addEntries(ZipEntry[] entries)
    {
        sink.addEntries(entries);
    }

    public void setZip64Mode(boolean zip64Mode) 
    {
        sink.zip64Mode = zip64Mode;
    }

    public void setOffset(long offset)
    {
        sink.offset = offset;
    }

    public void setLevel(int level)
    {
        sink.setLevel(level);
    }

    public void setStoreOnly(boolean storeOnly) 
    {
        // Store-only is a setting of the writer's compressor, not of the writer itself.
        sink.compressor.setStoreOnly(storeOnly);
    }
    
    public ArchiveWriter (RandomAccessFile stream,
                          String encoding)
    {
        this.sink = new ZipStreamWriter(new RandomAccessSink(stream), encoding);

    }

    public ArchiveWriter(OutputStream stream, 
            String encoding) 
    {

        this.sink = new ZipStreamWriter(new StreamSink(stream, null), encoding);

    }

    public void putNextEntry (ZipEntry ze)
    throws IOException
    {
        sink.putNextEntry(ze);
    }

    public void finish()
    throws IOException, ZipRuntimeException
    {
        sink.finish();
    }

    public void write(byte[] b, 
            int off, 
            int len)
    throws IOException
    {
        sink.write(b, off, len);

    }

    public void write (int b)
    throws IOException
    {
        // A single byte is sent as a one-element array through the array write, so both write
        // paths reach the same sink call.
        byte[] _b = new byte[1];
        _b[0] = (byte)b;

        this.write(_b, 0, 1);
    }

    public void flush ()
    throws IOException
    {
        sink.flush();
    }

    public void close()
    throws IOException
    {
        sink.close();
    }

    /**
     * Sets the archive comment; nothing is encoded at this point.
     */
    public void setComment(String comment)
    {
        sink.comment = comment;
    }

    public void restart()
    throws IOException
    {
        sink.restart();
    }

    public void commit()
    throws ZipRuntimeException, IOException
    {
        sink.commit();
    }
}
