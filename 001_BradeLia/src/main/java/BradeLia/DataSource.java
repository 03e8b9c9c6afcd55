/*
 * Gives one read, seek and write interface over three backings: a RandomAccessFile, a byte array
 * or an InputStream. Each method tests the file first, then the stream, and otherwise uses the
 * array. Position is the file pointer, a counter of stream bytes consumed, or an index into the
 * array. Writes and setLength work only with a file and throw an IOException otherwise. At the end
 * of input, read() and readByte() throw in array mode, while readBytes and skipBytes return -1.
 */
package BradeLia;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DataSource {

    private RandomAccessFile file = null;

    private byte[] bytes = null;

    private int position = 0;

    private InputStream stream = null;

    private long streamPosition = 0L;

    public DataSource(String name,
            String mode)
    throws IOException
    {
        file = new RandomAccessFile(name, mode);
    }

    public DataSource(File f,
            String mode)
    throws IOException
    {
        file = new RandomAccessFile(f, mode);

    }

    public DataSource(byte[] bytes)
    throws IOException
    {
        this.bytes = ByteUtil.copyBytes(bytes);

    }

    public DataSource(InputStream in)
    throws IOException
    {
        stream = in;

    }

    public DataSource(RandomAccessFile file)
    {
        this.file = file;

    }

    public boolean isFile()
    {
        return file != null;

    }

    public RandomAccessFile getFile()
    throws IOException
    {
        if (file == null)
            throw new IOException("Not a RandomAccessFile!");

        return file;

    }

    public int read()
    throws IOException
    {
        if (file != null)
        {
            return file.read();

        }
        else if (stream != null)
        {
            int b = stream.read();
            if (b >= 0)
                streamPosition++;

            return b;
        }

        // In array mode read() throws at the end instead of returning -1 as the file and stream
        // branches do.
        if (position >= bytes.length)
            throw new IOException("Byte array index out of bounds.");

        return (int)(bytes[position++] & 0xFF);
    }

    public int readBytes(byte[] buffer,
            int offset,
            int length)
    throws IOException
    {
        if (file != null)
        {
            return file.read(buffer, offset, length);

        }
        else if (stream != null)
        {
            // Reads on until length bytes or the end, as a file read does, and counts what came.
            int read = stream.read(buffer, offset, length);
            for (int more; read > 0 && read < length
                    && (more = stream.read(buffer, offset + read, length - read)) > 0; )
                read += more;
            // A result of -1 or 0 leaves streamPosition unchanged, so it counts only bytes
            // actually delivered.
            if (read > 0)
                streamPosition += read;

            return read;
        }

        // The request is clipped to what remains. With 10 bytes and position 8, a request for 5
        // copies 2 and returns 2, and a later call returns -1.
        if (position >= bytes.length)
            return -1;

        if (length > (bytes.length - position))
            length = bytes.length - position;

        System.arraycopy(bytes, position, buffer, offset, length);

        position += length;

        return length;

    }

    public int readBytes(byte[] buffer)
    throws IOException
    {
        return readBytes(buffer, 0, buffer.length);

    }

    public int skipBytes(int n)
    throws IOException
    {
        if (file != null)
        {
            return file.skipBytes(n);

        }
        else if (stream != null)
        {
            // The count that skip reports is cast to int and added to streamPosition.
            int skipped = (int)stream.skip(n);
            streamPosition += skipped;

            return skipped;
        }

        // At the end this returns -1; otherwise n is clipped, so position never passes
        // bytes.length.
        if (position >= bytes.length)
            return -1;

        if (n > (bytes.length - position))
            n = bytes.length - position;

        position += n;

        return n;
    }

    public void writeByte (int b)
    throws IOException
    {
        if (file != null)
        {
            file.write (b);
            return;

        }


        // Writing needs the file backing; streams and arrays are read-only here.
        throw new IOException();

    }

    public void writeBytes(byte[] data)
    throws IOException
    {
        if (file != null)
        {
            file.write(data);
            return;

        }
        throw new IOException ();
    }

    public void writeBytes (byte[] data,
            int offset,
            int length)
    throws IOException
    {
        if (file != null)
        {
            file.write (data, offset, length);
            return;

        }

        throw new IOException ();
    }

    public long getPosition()
    throws IOException
    {
        if (file != null)
            return file.getFilePointer();

        else if (stream != null)
            return streamPosition;

        return position;

    }

    public void seek(long position)
    throws IOException
    {
        if (file != null)
        {
            file.seek(position);
        }
        else if (stream != null)
        {
            // A stream can only go forward, by the difference to the target.
            stream.skip(position - streamPosition);

            streamPosition = position;
        }
        else
        {

            // Seeking to bytes.length is allowed and leaves the source at its end; anything
            // outside 0 to length throws.
            if ((position < 0)
                    || (position > bytes.length))
                throw new IOException("Array index out of bounds.");

            this.position = (int)position;

        }
    }

    public long length()
    throws IOException
    {
        if (file != null)
            return file.length();

        else if (stream != null)
            return streamPosition + stream.available();

        return bytes.length;

    }

    public void setLength(long length)
    throws IOException
    {
        if (file != null)
        {
            file.setLength(length);
            return;

        }
        throw new IOException();

    }

    public void close()
    throws IOException
    {
        // Only the file backing is closed here; an InputStream passed in is left open.
        if (file != null)
            file.close();

    }

    public byte readByte()
    throws IOException
    {
        if (file != null)
            return file.readByte();

        else if (stream != null)
        {

            // At the end of the stream this throws, as RandomAccessFile.readByte does.
            int b = stream.read();
            if (b < 0)
                throw new EOFException();
            streamPosition++;

            return (byte)b;
        }

        // In array mode readByte throws at the end instead of returning a value.
        if (position == bytes.length)
            throw new IOException("End of input reached.");

        return bytes[position++];
    }
}
