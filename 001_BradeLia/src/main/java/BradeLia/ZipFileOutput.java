/*
 * Opens an existing zip file for update and appends entries to it. The base class reads the
 * central directory through a DataSource opened in "rw" mode. An ArchiveWriter on the same
 * RandomAccessFile is told about the existing entries. The first putNextEntry cuts the file at the
 * old central directory offset and restarts the writer there, so new entries overwrite that
 * directory. Every other call is passed through to the writer.
 */
package BradeLia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipFileOutput extends ZipArchive implements ZipOutput
{

    public ArchiveWriter writer;

    public RandomAccessFile file = null;

    public ZipFileOutput(String fileName, String encoding, ZipEventSink eventSink)
    throws IOException
    {
        super(eventSink);

        this.encoding = encoding;

        // Mode "rw" would otherwise create an empty file, so a missing file is rejected first.
        if (!new File(fileName).exists())
            throw new IOException("File "+ fileName + " does not exist or has been deleted.");

        reader = new DataSource(fileName, "rw");

        // Reader and writer share one RandomAccessFile and therefore one file pointer.
        file = reader.getFile();

        writer = new ArchiveWriter(file, encoding);
        try {
            readCentralDirectory();
        } catch (IOException | RuntimeException e) {
            // On a failed directory read the file is closed before the exception is rethrown
            // unchanged.
            file.close();
            throw e;
        }

        // An archive that already is zip64 stays zip64: the writer is set before the old entries
        // are registered.
        writer.setZip64Mode(super.zip64);

        //tell stream that it already contains these archive entries
        writer.addEntries(entries);
    }

    public void setZip64Mode(boolean zip64Mode)
    throws IOException 
    {
        writer.setZip64Mode(zip64Mode);
    }
    
    public void setStoreOnly(boolean storeOnly) {
        writer.setStoreOnly(storeOnly);
    }

    public void close()
    throws IOException
    {
        // The writer goes first, while the file it shares with the base class is still open.
        writer.close();
        super.close();
    }

    public void putNextEntry(ZipEntry ze)
    throws IOException
    {
        //truncate archive to the central directory offset
        if (centralDirOffset != 0)
        {
            // The order matters: the file is cut at the directory offset, the writer learns that
            // offset, and then it restarts. Resetting centralDirOffset to 0 makes this happen only
            // once.
            reader.seek(centralDirOffset);

            file.setLength(centralDirOffset);

            writer.setOffset(centralDirOffset);

            writer.restart();

            centralDirOffset = 0;

        }

        writer.putNextEntry(ze);
    }

    public void commit()
    throws IOException
    {
        writer.commit();
    }

    public void write(byte[] b,
            int off,
            int len) 
    throws IOException
    { 
        writer.write (b, off, len);
    }

    public void write(int b)
    throws IOException
    { 
        writer.write (b);
    }

    public void setLevel(int level)
    { 
        writer.setLevel (level);
    }

    public void finish()
    throws ZipRuntimeException,
    IOException
    { 
        writer.finish();
    }

    public void flush()
    throws IOException
    { 
        writer.flush();
    }

    public void setComment(String comment)
    { 
        writer.setComment(comment);
    }

    public void setOffset(long offset)
    { 
        writer.setOffset(offset);
    }
}
