package gov.torrovel.era.integrityseal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.archives.era.schema.FixityInfoType;
import gov.torrovel.era.integrityseal.dataobjects.IntegritySealException;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The integrity-seal service as its container runs it.
 */
public class IntegritySealTest {
	/**
	 * SHA-256 of the UTF-8 bytes of abc, in lowercase hex.
	 */
	private static final String ABC_SHA256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

	private static EJBContainer container;
	private static IntegritySealLocal seal;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One container for the whole class; the bean is looked up by its global JNDI name.
	 */
	@BeforeClass
	public static void startContainer() throws Exception {
		container = EJBContainer.createEJBContainer();
		seal = (IntegritySealLocal) container.getContext().lookup("java:global/era/IntegritySeal");
	}

	@AfterClass
	public static void stopContainer() {
		container.close();
	}

	private URI file(String content) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file.toURI();
	}

	@Test
	public void computesAndVerifiesTheFixityOfFiles() throws Exception {
		URI abc = file("abc");
		// A null algorithm gives SHA-256, as the asserted algorithm shows.
		List<FixityInfoType> fixities = seal.computeFixityForFiles(Arrays.asList(abc), null);
		assertEquals(ABC_SHA256, fixities.get(0).getMessageDigest());
		assertEquals("SHA-256", fixities.get(0).getMessageDigestAlgorithm());
		assertEquals("ERA Integrity Seal", fixities.get(0).getMessageDigestOriginator().getSoftwareAgentName());
		assertTrue(seal.isCorrectFixityForFile(ABC_SHA256, abc, "SHA-256"));
		// Changing b to c makes a different digest, which must not verify.
		assertFalse(seal.isCorrectFixityForFile(ABC_SHA256.replace('b', 'c'), abc, "SHA-256"));
	}

	@Test
	public void uppercaseFixityVerifies() throws Exception {
		// Hex case must not matter for file, XML instance or the client sealer.
		String upper = ABC_SHA256.toUpperCase();
		assertTrue(seal.isCorrectFixityForFile(upper, file("abc"), "SHA-256"));
		assertTrue(seal.isCorrectFixityForXMLInstance(upper, "abc", "SHA-256"));
		// the programs' sealer
		assertTrue(new gov.torrovel.era.PackagingTool.client.util.IntegritySealer().integritySealsMatch("abc".getBytes("UTF-8"), "SHA-256", upper));
	}

	@Test
	public void unknownAlgorithmRaisesTheException() throws Exception {
		URI abc = file("abc");
		// Runs both verifying methods with an algorithm name MessageDigest does not know; the
		// exception must name it.
		for (int method = 0; method < 2; method++) {
			try {
				if (method == 0) {
					seal.isCorrectFixityForFile(ABC_SHA256, abc, "SHA-2");
				} else {
					seal.isCorrectFixityForXMLInstance(ABC_SHA256, "abc", "SHA-2");
				}
				fail();
			} catch (IntegritySealException e) {
				assertTrue(e.getMessage(), e.getMessage().indexOf("SHA-2") != -1);
			}
		}
	}

	@Test
	public void missingFileRaisesTheException() throws Exception {
		try {
			seal.computeFixityForFiles(Arrays.asList(new File(folder.getRoot(), "gone.txt").toURI()), "SHA-256");
			fail();
		} catch (IntegritySealException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("File doesnt exist for path") != -1);
		}
	}

	@Test
	public void xmlInstancesAreSealedOverTheirUtf8Bytes() throws Exception {
		// The e with acute accent is not ASCII, so sealing any encoding but UTF-8 would give
		// another digest.
		String xml = "<a>\u00e9t\u00e9</a>";
		String fixity = seal.computeFixityForXMLInstances(Arrays.asList(xml), "SHA-256").get(0).getMessageDigest();
		java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
		StringBuffer hex = new StringBuffer();
		byte[] bytes = digest.digest(xml.getBytes("UTF-8"));
		for (int i = 0; i < bytes.length; i++) {
			// Adding 0x100 keeps the leading zero: byte 0x0a gives 10a, then 0a.
			hex.append(Integer.toHexString(0x100 + (bytes[i] & 0xFF)).substring(1));
		}
		assertEquals(hex.toString(), fixity);
		assertTrue(seal.isCorrectFixityForXMLInstance(fixity, xml, "SHA-256"));
	}
}
