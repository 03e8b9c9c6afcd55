package gov.torrovel.era.PackagingTool.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class is responsible of getting and matching integrity seals between a
 * URL that an <code>InputStream</code>/<code>byte</code> array and a stored
 * integrity seal.
 * 
 */
public final class IntegritySealer {

	/**
	 * Default message digest algorithm to be used.
	 */
	public static final String DEFAULT_ALGORITHM = "SHA-256";
	
	/**
	 * Gets the integrity seal in string representation of the payload pointed
	 * to by the URL.
	 * 
	 * @param strURL
	 *            The String representation of the URL of the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use to create the
	 *            integrity seal.
	 * @return The integrity seal in string representation.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	public String getStringRepresentationOfIntegritySeal(String strURL,
			String digestType) throws NoSuchAlgorithmException, IOException {

		byte[] bs = getIntegritySeal(strURL, digestType);
		return getISStringFromISBytes(bs);

	}
	
	/**
	 * Gets the integrity seal in string representation of the contents of the
	 * given file.
	 * 
	 * @param file
	 *            The file containing the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in string representation.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	public static String getStringRepresentationOfIntegritySeal(File file,
			String digestType) throws NoSuchAlgorithmException, IOException {

		byte[] bs = getIntegritySeal(file, digestType);
		return getISStringFromISBytes(bs);

	}

	/**
	 * Gets the integrity seal in string representation of the payload contained
	 * in an input byte array.
	 * 
	 * @param bytes
	 *            The payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in string representation.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 */
	public String getStringRepresentationOfIntegritySeal(byte[] bytes,
			String digestType) throws NoSuchAlgorithmException {

		byte[] bs = getIntegritySeal(bytes, digestType);
		return getISStringFromISBytes(bs);

	}

	/**
	 * Converts an integrity seal in byte array format into a hexadecimal
	 * string.
	 * 
	 * @param integritySealBytes
	 *            The integrity seal in byte array format.
	 * @return The integrity seal in string format.
	 */
	private static String getISStringFromISBytes(byte[] integritySealBytes) {
		// The initial capacity is only a hint; the result is two hex characters per byte.
		StringBuffer ret = new StringBuffer(integritySealBytes.length);
		for (int i = 0; i < integritySealBytes.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the low two, so 0x0A
			// becomes "0a". This makes the padding on the next line always empty.
			String hex = Integer.toHexString(
					0x0100 + (integritySealBytes[i] & 0x00FF)).substring(1);
			ret.append((hex.length() < 2 ? "0" : "") + hex);
		}
		return ret.toString();
	}

	/**
	 * Gets the integrity seal in byte array format of the payload contained in
	 * an input byte array.
	 * 
	 * @param bytes
	 *            The payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in byte array format.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 */
	private byte[] getIntegritySeal(byte[] bytes, String digestType)
			throws NoSuchAlgorithmException {

		byte[] integritySeal = null;

		MessageDigest digester = MessageDigest.getInstance(digestType);
		byte[] dataBytes = bytes;
		digester.update(dataBytes);
		integritySeal = digester.digest();
		return integritySeal;

	}

	/**
	 * Gets the integrity seal in byte array format of the payload contained in
	 * an input stream pointed to by the URL.
	 * 
	 * @param strURL
	 *            The string representation of the URL.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in byte array format.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	private byte[] getIntegritySeal(String strURL, String digestType)
			throws NoSuchAlgorithmException, IOException {

		byte[] integritySeal = null;
		InputStream in = null;
		System.out.println("URL opened: " + strURL);
		URL url = new URL(strURL);
		System.out.println("Data retrieved: " + url.toString());
		URLConnection connection = url.openConnection();
		in = connection.getInputStream();
		System.out.println("Show connection: " + in);
		System.out.println("Show algorithm: " + digestType);
		integritySeal = getISBytesFromStream(in, digestType);
		System.out.println("Show integ Seal" + integritySeal);
		try {
			in.close();
		} catch (Exception ex) {

			System.out.println("Error closing stream");
		}

		return integritySeal;

	}
	
	/**
	 * Gets the integrity seal in byte array format of the contents of the
	 * input file.
	 * 
	 * @param file
	 *            The file containing the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in byte array format.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	private static byte[] getIntegritySeal(File file, String digestType)
			throws NoSuchAlgorithmException, IOException {

		byte[] integritySeal = null;
		InputStream in = null;
		
		in = new FileInputStream(file);
		
		integritySeal = getISBytesFromStream(in, digestType);

		try {
			in.close();
		} catch (Exception ex) {

			System.out.println("Error closing stream");
		}

		return integritySeal;

	}

	/**
	 * Gets the integrity seal in byte array format of the payload read from
	 * the input stream.
	 * 
	 * @param in
	 *            The input stream pointing to the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @return The integrity seal in byte array format.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	private static byte[] getISBytesFromStream(InputStream in, String digestType) throws NoSuchAlgorithmException,
			IOException {
		MessageDigest digester = MessageDigest.getInstance(digestType);
		byte[] dataBytes = new byte[1024];
		// The loop stops on a read of 0 as well as at end of stream (-1).
		for (int nread = in.read(dataBytes); nread > 0; nread = in
				.read(dataBytes)) {
			digester.update(dataBytes, 0, nread);
		}
		System.out.println("Show digester: " + digester);
		return digester.digest();
	}

	/**
	 * Matches the integrity seal of a payload pointed to by a URL with the
	 * input stored integrity seal.
	 * 
	 * @param strURL
	 *            The string representation of the URL of the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @param knownIntegritySeal
	 *            The integrity seal to match against.
	 * @return True if the integrity seals matched; False otherwise.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	public boolean integritySealsMatch(String strURL, String digestType,
			String knownIntegritySeal) throws NoSuchAlgorithmException,
			IOException {
		String actualIntegritySeal = getStringRepresentationOfIntegritySeal(
				strURL, digestType);
		// A null knownIntegritySeal throws a NullPointerException. The hex is compared
		// ignoring case.
		if (knownIntegritySeal.equalsIgnoreCase(actualIntegritySeal)) {
			System.out.println("Show actual seal: " + actualIntegritySeal);
			return true;
		} else {
			System.out.println("No integ Seal created");
			return false;
		}
	}
	
	/**
	 * Matches the integrity seal of a payload contained inside an input byte array
	 * with the input stored integrity seal.
	 * 
	 * @param bytes
	 *            The byte array representation of the input stream of the payload.
	 * @param digestType
	 *            The <code>MessageDigest</code> algorithm to use.
	 * @param knownIntegritySeal
	 *            The integrity seal to match against.
	 * @return True if the integrity seals matched; False otherwise.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm specified by "digestType" is not
	 *             recognized by the JVM.
	 * @throws IOException
	 *             Thrown if an I/O error occurs.
	 */
	public boolean integritySealsMatch(byte[] bytes, String digestType,
			String knownIntegritySeal) throws NoSuchAlgorithmException,
			IOException {
		String actualIntegritySeal = getStringRepresentationOfIntegritySeal(
				bytes, digestType);
		if (knownIntegritySeal.equalsIgnoreCase(actualIntegritySeal)) {
			return true;
		} else {
			return false;
		}	
	}	

}
