package BradeLia;

import java.io.IOException;

/**
 * Declares the writing operations that ArchiveWriter and ZipFileOutput both implement, so callers
 * can set options, start entries, write data and finish through either one.
 */
public interface ZipOutput
{
    public void setLevel(int level);

    void setZip64Mode (boolean zip64Mode)
    throws IOException;

    public void putNextEntry(ZipEntry ze)
    throws ZipRuntimeException,
    IOException;

    public void finish()
    throws IOException,
    ZipRuntimeException;

    public void setStoreOnly (boolean storeOnly);

    public void write (byte[] b,
            int off,
            int len)
    throws IOException;

    public void write(int b)
    throws IOException;
  
    public void flush()
    throws IOException,
    ZipRuntimeException;

    public void close()
    throws IOException;

    public void setComment(String comment);

    /**
     * Both implementations pass this value on as the writer's starting offset.
     */
    public void setOffset(long offset);

}
