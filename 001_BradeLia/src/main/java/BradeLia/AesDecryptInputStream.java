/*
 * Decrypts an AES-encrypted zip entry read from an InputStream. The constructor reads the salt and
 * the two-byte password verifier, derives keys through EncryptionKeys, checks the verifier, and
 * then sets up the cipher and the MAC. Each read goes through fillBuffer, which pulls input into a
 * 16000-byte buffer, passes the new bytes to the MAC, decrypts that range, and serves bytes from
 * bufferStart up to bufferEnd. totalLength spans the header, the data and a 10-byte footer.
 * bytesRead tracks progress through that span, so reading stops before the footer, which is read
 * and compared with the MAC result.
 */
package BradeLia;

import java.io.IOException;
import java.io.InputStream;

public class AesDecryptInputStream extends InputStream
{

    public byte[] salt = null;

    /**
     * Two bytes read straight after the salt and compared with the verifier that EncryptionKeys
     * derives from the password.
     */
    public byte[] passwordVerifier = new byte[2];

    public byte[] encryptionKey = null;

    public byte[] authKey = null;

    public InputStream input;

    public AesCipher aesCipher = null;

    public AesKeyStrength header = null;

    //decrypted data buffer
    public byte[] buffer = new byte[16000];

    /**
     * Index of the next decrypted byte to hand out; bytes from here up to bufferEnd are decrypted
     * and not yet returned.
     */
    public int bufferStart = 0;

    public int bufferEnd = 0;

    /**
     * Set once the footer has been read; after that fillBuffer reads no more input and only drains
     * what is buffered.
     */
    public boolean finished = false;

    /**
     * Whole entry length: salt, verifier, data and footer. Example: 16-byte salt, 100 data bytes
     * gives 16 + 2 + 100 + 10 = 128.
     */
    public long totalLength = 0L;

    //bytes consumed so far, starting with salt and password verifier
    public long bytesRead = 0L;

    /**
     * Ten bytes taken from the input after the last data block and compared byte by byte with the
     * start of the MAC result.
     */
    public byte[] authFooter = null;

    public Hmac mac = null;

    public AesDecryptInputStream(InputStream inputStream,
            byte[] password,
            int keyStrength,
            long totalLength,
            EncryptionKeys keys)
    throws ZipRuntimeException,
    IOException
    {
        try
        {
            this.input = inputStream;
            authFooter = new byte[10];

            header = new AesKeyStrength(keyStrength);

            this.salt = new byte[this.header.saltLength];

            inputStream.read(this.salt, 0, this.header.saltLength);

            inputStream.read(this.passwordVerifier, 0, 2);

            keys.deriveKeys (password, this.salt, header);

            this.encryptionKey = keys.encryptionKey;
            this.authKey = keys.authKey;

            // A wrong verifier fails with code 105 here, before any cipher or MAC exists.
            if (!ByteUtil.bytesEqual(keys.passwordVerifier, this.passwordVerifier))
                throw new ZipRuntimeException(105,
                        "The password is missing or incorrect.");

            this.aesCipher = new AesCipher(this.encryptionKey);

            this.mac = new Hmac(this.authKey);

            this.mac.reset();

        }
        catch (CipherException ex)
        {
            // Only a CipherException from key setup becomes code 199; IOExceptions from reading
            // the salt and verifier propagate unchanged.
            throw new ZipRuntimeException (199, "Error creating keys.");

        }

        this.totalLength = totalLength;

        //salt plus password verifier
        this.bytesRead = salt.length + 2;

    }

    /**
     * Rounds n up to a multiple of blockSize, e.g. roundUp(20, 16) = (35 / 16) * 16 = 32.
     */
    private int roundUp(int n,
            int blockSize)
    {
        return ((n + blockSize - 1) / blockSize) * blockSize;
    }

    private int fillBuffer(int n) throws IOException
    {
        // The buffer is rewound only once every byte up to the array end has been consumed, so
        // buffered bytes are never discarded.
        if (bufferStart == buffer.length)
        {
            bufferEnd = 0;
            bufferStart = 0;

        }

        int prevEnd = bufferEnd;

        int available = bufferEnd - bufferStart;

        if(available >= n)
        {
            return n;

        }

        // No more input will come, so a short answer is returned; -1 is returned only when nothing
        // at all is left.
        if(finished)
        {
            //only the remaining decrypted bytes are left
            if(available > 0)
            {
                return available;
            } else return -1;

        }

        //otherwise, fill up until either eof or we have n bytes
        int toRead = 0;

        boolean fetchedFooter = false;

        // When bufferEnd already sits at the array end, toRead stays 0: nothing is read, and the
        // buffered bytes are returned, capped at n.
        if(bufferEnd < buffer.length)
        {
            toRead = 1024;

            // A large request reads more than 1024 bytes. With a block size of 16, n = 3000 and
            // available = 100, it reads roundUp(2900, 16) = 2912 bytes, capped by the free room.
            if(n > (toRead + available))
            {
                //request bigger chunk, rounded to block size

                toRead = roundUp (n - available, aesCipher.blockSize);

            }

            if(toRead > (buffer.length - bufferEnd))
            {
                toRead = buffer.length - bufferEnd;

            }

            //read up to the authentication footer
            if((bytesRead + available + 10 + toRead)
                    >= totalLength)
            {
                // bytesRead plus available is the number of bytes taken from the input so far.
                // With totalLength 128, bytesRead 18 and nothing buffered, a 1024 request shrinks
                // to 128 - 0 - 10 - 18 = 100, stopping right before the footer.
                toRead = (int)(totalLength
                        - available
                        - 10
                        - bytesRead);

                fetchedFooter = true;
            }

        }

        while(toRead > 0)
        {
            // The input may deliver fewer bytes than asked, so the loop continues until toRead is
            // met; an early end means the footer cannot be present.
            int r = input.read(buffer, bufferEnd, toRead);

            if(r == -1)
            {
                throw new IOException("Unexpected EOF; AES footer not found.");

            }

            toRead -= r;
            bufferEnd += r;

        }

        int read = bufferEnd - prevEnd;

        if(fetchedFooter)
        {
            //decrypt a whole number of blocks, then read the authentication footer
            finished = true;

            // The final chunk may not fill a whole block, so decrypt is asked for a block-sized
            // multiple of the bytes read.
            read = roundUp(read, aesCipher.blockSize);

            for(int i = 0; i < 10; i++)
            {
                int authByte = input.read();

                if(authByte == -1)
                {
                    throw new IOException("Unexpected end of AES data: could not read footer.");

                }

                authFooter[i] = (byte)authByte;

            }

        }

        try
        {
            // The MAC receives the newly read bytes before aesCipher.decrypt runs on the same
            // range.
            mac.process(buffer,
                    prevEnd,
                    bufferEnd - prevEnd,
                    buffer,
                    prevEnd);

            if(fetchedFooter)
            {
                // After a zero-length update, doFinal yields the code; only its first 10 bytes,
                // the length of authFooter, are compared.
                mac.update(ByteUtil.EMPTY_BYTES,
                        0,
                        0);

                byte[] authCode = mac.doFinal();

                for(int i = 0; i < authFooter.length; i++)
                {
                    if(authFooter[i] != authCode[i])
                    {
                        throw new IOException("Authentication code mismatch in AES block.");

                    }
                }
            }

        }
        catch(Exception e)
        {
            // Every failure in the MAC steps, the mismatch thrown above included, leaves as an
            // IOException built from ZipRuntimeException.messageOf.
            throw new IOException(ZipRuntimeException.messageOf(e));

        }

        aesCipher.decrypt (buffer, prevEnd, read);
        // read now counts every unreturned byte, old and new, and the result is capped at n.
        read = bufferEnd - bufferStart;

        if (read >= n)
            return n;

        return read;
    }

    public int read()
    throws IOException
    {
        //just get one byte!

        if (fillBuffer(1) == -1)
            return -1;

        // bytesRead plus the 10 footer bytes equals totalLength once all data has been delivered.
        // With the figures above, after 100 bytes 118 + 10 = 128 gives -1.
        if (bytesRead + 10 == totalLength)
            return -1;

        this.bytesRead++;

        return buffer[bufferStart++] & 0xFF;

    }

    public int read(byte[] buff,
            int startOffset,
            int n)
    throws IOException
    {
        // A zero-length request returns 0 without touching the buffer or the input.
        if(n == 0)
            return 0;

        int toRead = fillBuffer(n);

        if(toRead == -1) return -1;

        System.arraycopy(buffer, bufferStart, buff, startOffset, toRead);

        bufferStart += toRead;

        this.bytesRead += toRead;

        return toRead;

    }
}
