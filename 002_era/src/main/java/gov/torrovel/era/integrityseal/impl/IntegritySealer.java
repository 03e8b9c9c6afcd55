package gov.torrovel.era.integrityseal.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * IntegritySealer class does the important work of dealing with the Integrity
 * Seal. It provides a number of services relating to the Integrity Seal.
 * 
 */
public final class IntegritySealer {

    /**
     * Used by callers whenever no algorithm name is given.
     */
    public static final String DEFAULT_ALGORITHM = "SHA-256";

    /**
     * Get a String hex decimal representation of a reference "as URL".
     * 
     * @param strURL
     *            strURL - String field containing URL input to digest
     * @return String hex decimal representation of the digest of the URL content
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    public String getStringRepresentationOfIntegritySeal(String strURL, String digestType)
            throws NoSuchAlgorithmException, IOException {
        byte[] bs = getIntegritySeal(strURL, digestType);

        return getISStringFromISBytes(bs);
    }

    /**
     * Get a String hex decimal representation of a reference "as file".
     * 
     * @param file
     *            file - java.io.File input to digest
     * @return String hex decimal representation of the digest of file
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    public static String getStringRepresentationOfIntegritySeal(File file, String digestType) throws NoSuchAlgorithmException, IOException {
        byte[] bs = getIntegritySeal(file, digestType);

        return getISStringFromISBytes(bs);
    }

    /**
     * Get a String hex decimal representation of a byte array.
     * 
     * @param bytes
     *            byte[] to digest
     * @return String hex decimal representation of the digest of bytes
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     */
    public String getStringRepresentationOfIntegritySeal(byte[] bytes, String digestType) throws NoSuchAlgorithmException {
        byte[] bs = getIntegritySeal(bytes, digestType);

        return getISStringFromISBytes(bs);
    }

    /**
     * Hex Decimal String representation ("8a" instead of 138) of integration
     * seal bytes.
     * 
     * @param integritySealBytes
     *            binary form of the digest
     * @return String hex representation of the hash
     */
    private static String getISStringFromISBytes(byte[] integritySealBytes) {
        // Capacity is a starting size only; the result holds two characters per byte, e.g. 32
        // bytes of SHA-256 give 64 characters.
        StringBuffer ret = new StringBuffer(integritySealBytes.length);
        for (int i = 0; i < integritySealBytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
            // 0x0A gives "10a" then "0a"; byte -118 masks to 138 and gives "8a".
            String hex = Integer.toHexString(0x0100 + (integritySealBytes[i] & 0x00FF)).substring(1);
            // The padding check never fires, since the substring above is always two characters
            // long.
            ret.append((hex.length() < 2 ? "0" : "") + hex);
        }
        return ret.toString();
    }

    /**
     * Get the Integrity Seal bytes (binary form)for a byte array.
     * 
     * @param bytes
     *            byte[] to digest
     * @return byte[] the binary form of the digest.
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     */
    private byte[] getIntegritySeal(byte[] bytes, String digestType) throws NoSuchAlgorithmException {
        byte[] integritySeal = null;

        MessageDigest digester = null;

        // Throws NoSuchAlgorithmException for an unknown name before any bytes are read.
        digester = MessageDigest.getInstance(digestType);

        // Compute the digest over the bytes
        byte[] dataBytes = bytes;

        digester.update(dataBytes);
        integritySeal = digester.digest();

        return integritySeal;

    }
    
    /**
     * get the Integrity Seal bytes (binary form) for a reference "as URL"
     * 
     * @param strURL
     *            strURL - URL to digest (may be file:///)
     * @return byte[] representation of the digest for that reference
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    private byte[] getIntegritySeal(String strURL, String digestType) throws NoSuchAlgorithmException, IOException {
        byte[] integritySeal = null;
        InputStream in = null;

        // Convert String URL to a URL
        URL url = new URL(strURL);

        // Construct a stream
        URLConnection connection = url.openConnection();
        in = connection.getInputStream();

        // Create byte[] rep of message digest
        integritySeal = getISBytesFromStream(in, digestType);

        // Close the stream
        try {
            // The stream is closed only on success; if reading throws, the stream is left open.
            in.close();
        } catch (Exception ex) {
            // Close errors are printed and ignored because the digest is already complete.
            System.out.println("Error closing stream");
        }

        return integritySeal;
    }

    /**
     * Get the Integrity Seal bytes (binary form) for a reference "as file".
     * 
     * @param file
     *            file - java.io.file to digest
     * @return byte[] binary form of the digest for that file.
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    private static byte[] getIntegritySeal(File file, String digestType) throws NoSuchAlgorithmException, IOException {
        byte[] integritySeal = null;
        InputStream in = null;

        // Construct a stream
        in = new FileInputStream(file);
        try {
            // Create byte[] rep of message digest
            integritySeal = getISBytesFromStream(in, digestType);
        } finally {
            // Close the stream
            try {
                in.close();
            } catch (Exception ex) {
                System.out.println("Error closing stream");
            }
        }

        return integritySeal;
    }

    /**
     * The important work of computing an Integrity Seal from a stream of bytes
     * 
     * @param in
     *            stream to digest
     * @return byte[] binary form of the integrity seal
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    private static byte[] getISBytesFromStream(InputStream in, String digestType) throws NoSuchAlgorithmException, IOException {
        MessageDigest digester = MessageDigest.getInstance(digestType);
        byte[] dataBytes = new byte[1024];

        // The loop ends on any read of zero or less; for blocking streams that happens only at end
        // of input, which read signals with -1.
        int nread = in.read(dataBytes);
        while (nread > 0) {
            // Only the nread bytes actually filled are digested, so a short last read does not
            // hash stale buffer content.
            digester.update(dataBytes, 0, nread);
            nread = in.read(dataBytes);
        }
        return digester.digest();
    }

    /**
     * boolean==true if Integrity Seal expected by caller == actual computed
     * Integrity Seal for referenced URL
     * 
     * @param strURL
     *            URL to Validate
     * @param knownIntegritySeal
     *            string containing representation of hex decimal digest
     * @return boolean true if the seals match.
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    public boolean integritySealsMatch(String strURL, String digestType, String knownIntegritySeal) throws NoSuchAlgorithmException,
            IOException {
        // Compute an Integrity Seal for the URL
        String actualIntegritySeal = getStringRepresentationOfIntegritySeal(strURL, digestType);

        // Compare
        if (knownIntegritySeal.equalsIgnoreCase(actualIntegritySeal)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * boolean==true if Integrity Seal expected by caller == actual computed
     * Integrity Seal for byte array
     * 
     * @param bytes
     *            byte array to validate
     * @param knownIntegritySeal
     *            string containing representation of hex decimal digest
     * @return boolean true if the seals match.
     * @throws NoSuchAlgorithmException
     *             throws java.security.NoSuchAlgorithmException.
     * @throws IOException
     *             throws IOException.
     */
    public boolean integritySealsMatch(byte[] bytes, String digestType, String knownIntegritySeal) throws NoSuchAlgorithmException,
            IOException {
    	
        // Compute an Integrity Seal for the byte array
        String actualIntegritySeal = getStringRepresentationOfIntegritySeal(bytes, digestType);

        // Compare
        if (knownIntegritySeal.equalsIgnoreCase(actualIntegritySeal)) {
            return true;
        } else {
            return false;
        }
    }

}
