package gov.torrovel.era.PackagingTool.client.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IntegritySealerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The digest of the three ASCII bytes abc, written as 64 lowercase hex digits.
	 */
	@Test
	public void sealOfFileIsItsSha256() throws Exception {
		File file = folder.newFile("abc.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes("US-ASCII"));
		out.close();
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				IntegritySealer.getStringRepresentationOfIntegritySeal(file, "SHA-256"));
	}
}
