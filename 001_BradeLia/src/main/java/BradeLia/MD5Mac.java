package BradeLia;

/**
 * Hmac that uses MD5, with an optional seed.
 */
public class MD5Mac extends Hmac
{

    public MD5Mac()
    throws Exception
    {
       // A null seed is passed straight to the Hmac constructor.
       this(null);

    }


    public MD5Mac(byte[] seed)
    throws CipherException
    {
        super("MD5", seed);

    }


}
