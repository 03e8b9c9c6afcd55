package gov.torrovel.era.Packager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentMethod;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.util.ERADecoder;
import gov.torrovel.era.PackagingTool.client.util.IntegritySealer;
import gov.torrovel.era.PackagingTool.client.util.ShipmentWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShipmentPipelineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File src;
	private File drop;

	@Before
	public void setUp() throws Exception {
		src = folder.newFolder("src");
		drop = folder.newFolder("drop");
		new File(src, "sub").mkdir();
		// The name holds "&", quotes, "<", ">" and "%", to test XML escaping and URL encoding
		// together.
		write(new File(src, "odd & \"name\" <x> 100%.txt"), 10);
		write(new File(src, "sub/b.txt"), 20);
	}

	static void write(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	private ShipmentNode tree(File directory) {
		ShipmentNode root = new ShipmentNode(directory);
		root.populate();
		root.setAsRootNode();
		return root;
	}

	static ShipmentInfo info(String transferRequestId) {
		ShipmentInfo info = new ShipmentInfo();
		// Only the transfer request ID is set, the one field export requires.
		info.setTransferRequestID(transferRequestId);
		return info;
	}

	static Document parse(File xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
	}

	@Test
	public void manifestListsTheFilesWithTheirSeals() throws Exception {
		ContactProfile profile = new ContactProfile();
		profile.setName("Ann & <Co>");
		File manifest = new File(drop, "shipment.xml");
		// The slash in "TR/1" must survive in the attribute and be dropped from the container
		// name.
		ShipmentWriter.export(manifest.getPath(), tree(src), new ArrayList(), profile, info("TR/1"), 0);

		Document document = parse(manifest);
		assertEquals("TR/1", document.getDocumentElement().getAttribute("transferRequestId"));
		assertEquals("Ann & <Co>", document.getDocumentElement().getAttribute("contactName"));
		NodeList files = document.getElementsByTagName("era:ElectronicDataFileEntry");
		// Two files, the odd name and sub/b.txt. Folders are not data file entries.
		assertEquals(2, files.getLength());
		for (int i = 0; i < files.getLength(); i++) {
			Element entry = (Element) files.item(i);
			// FilePath is URL-encoded, so it is decoded before use as a path.
			File file = new File(ERADecoder.eraDecode(entry.getAttribute("FilePath")));
			assertTrue(file.getPath(), file.isFile());
			assertEquals(IntegritySealer.getStringRepresentationOfIntegritySeal(file, "SHA-256"), entry.getAttribute("IntegritySeal"));
		}
		String decoded = ERADecoder.eraDecode(((Element) document.getElementsByTagName("era:Reference").item(0)).getAttribute("FilePath"));
		assertTrue(decoded, new File(decoded).isFile());
		// The name is era_data_, then the ID without its slash, a number, and the version 0.
		assertTrue(document.getElementsByTagName("era:Filename").item(0).getTextContent().matches("era_data_TR1_\\d+_0"));
	}

	@Test
	public void buildingTheContainersEndsInTheZipLicenceError() throws Exception {
		try {
			// Container building gets as far as the zip licence check, which stops it here.
			ShipmentHelper.createContainers(info("TR1"), new ContactProfile(), src.getPath(), drop.getPath(), new ArrayList(), true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Could not find a valid license") != -1);
		}
	}

	@Test
	public void treeIsSplitIntoVersionsByContainerSize() throws Exception {
		File big = folder.newFolder("big");
		for (int i = 0; i < 5; i++) {
			// Five files of 300 KB against 1 MB: three make 900 KB and a fourth would make 1200
			// KB, so the versions hold 3 and 2.
			write(new File(big, "f" + i), 300 * 1024);
		}
		ShipmentNode[] versions = ShipmentHelper.splitIntoVersions(tree(big), 1);
		assertEquals(2, versions.length);
		assertEquals(3, versions[0].getChildCount());
		assertEquals(2, versions[1].getChildCount());

		// Unsplit, the same files make two containers in one manifest, each under its own name.
		ShipmentInfo info = info("TR1");
		// Sets a 1 MB container size for the unsplit export.
		info.setShipmentMethod(new ShipmentMethod("1 MB", 1));
		File manifest = new File(drop, "shipment.xml");
		ShipmentWriter.export(manifest.getPath(), tree(big), new ArrayList(), new ContactProfile(), info, 0);
		NodeList containers = parse(manifest).getElementsByTagName("era:ElectronicContainer");
		// One manifest holds two containers of 3 and 2 files, and their names must differ.
		assertEquals(2, containers.getLength());
		Element first = (Element) containers.item(0);
		Element second = (Element) containers.item(1);
		assertEquals(3, first.getElementsByTagName("era:Reference").getLength());
		assertEquals(2, second.getElementsByTagName("era:Reference").getLength());
		assertFalse(first.getElementsByTagName("era:Filename").item(0).getTextContent().equals(
				second.getElementsByTagName("era:Filename").item(0).getTextContent()));

		// More than 100 versions
		File many = folder.newFolder("many");
		for (int i = 0; i < 101; i++) {
			write(new File(many, "f" + i), 1);
		}
		// A size of 0.0000001 MB is under one byte, so each of the 101 one-byte files becomes a
		// version. The count is not held to 100.
		assertEquals(101, ShipmentHelper.splitIntoVersions(tree(many), 0.0000001).length);
	}

	@Test
	public void versionsKeepTheFoldersOfTheirFiles() throws Exception {
		File split = folder.newFolder("split");
		new File(split, "docs").mkdir();
		write(new File(split, "a.txt"), 10);
		// a.txt and b.txt make 614,410 bytes, and c.bin would make 1,228,810, which is over
		// 1,048,576. So docs is split across both versions.
		write(new File(split, "docs/b.txt"), 600 * 1024);
		write(new File(split, "docs/c.bin"), 600 * 1024);
		ShipmentInfo info = info("TR1");
		info.setShipmentMethod(new ShipmentMethod("1 MB", 1));
		ShipmentNode[] versions = ShipmentHelper.splitIntoVersions(tree(split), 1);
		assertEquals(2, versions.length);
		List seen = new ArrayList();
		File manifest = new File(drop, "shipment.xml");
		for (int version = 0; version < versions.length; version++) {
			ShipmentWriter.export(manifest.getPath(), versions[version], new ArrayList(), new ContactProfile(), info, version);
			Document document = parse(manifest);
			NodeList files = document.getElementsByTagName("era:ElectronicDataFileEntry");
			for (int i = 0; i < files.getLength(); i++) {
				Element entry = (Element) files.item(i);
				String name = new File(ERADecoder.eraDecode(entry.getAttribute("FilePath"))).getName();
				boolean inDocs = !name.equals("a.txt");
				// Each version keeps the folder: a file in docs keeps ./docs/ in its key path and
				// sits in a folder entry.
				assertEquals((inDocs ? "./docs/" : "./") + name, ERADecoder.eraDecode(entry.getAttribute("PrimaryKeyPath")));
				assertEquals(inDocs, ((Element) entry.getParentNode()).getTagName().equals("era:ElectronicFileFolderEntry"));
				seen.add(name);
			}
			NodeList references = document.getElementsByTagName("era:Reference");
			String[] paths = new String[references.getLength()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = ERADecoder.eraDecode(((Element) references.item(i)).getAttribute("FilePath"));
			}
			File zip = new File(drop, "v" + version + ".zip");
			// Zipping the referenced paths must give one entry per file entry of the manifest.
			EngineZip.createZip(paths, zip.getPath());
			java.util.zip.ZipFile container = new java.util.zip.ZipFile(zip);
			assertEquals(files.getLength(), container.size());
			container.close();
		}
		Collections.sort(seen);
		// Each file appears exactly once across all versions.
		assertEquals(Arrays.asList(new String[] {"a.txt", "b.txt", "c.bin"}), seen);

		// A first file over the container size, inside a folder, still makes version 0.
		File big = folder.newFolder("big");
		new File(big, "docs").mkdir();
		// A 1200 KB file with a 1 MB container size, alone in its folder, still lets the run reach
		// the licence error rather than fail earlier.
		write(new File(big, "docs/big.bin"), 1200 * 1024);
		try {
			ShipmentHelper.createContainers(info, null, big.getPath(), drop.getPath(), new ArrayList(), true);
			fail();
		} catch (Exception e) {
			assertTrue(String.valueOf(e), String.valueOf(e.getMessage()).indexOf("Could not find a valid license") != -1);
		}
	}

	@Test
	public void oversizedFileIsRefused() throws Exception {
		write(new File(src, "huge.bin"), 2 * 1024 * 1024);
		// Sets a 1 MB file limit against a 2 MB file. It is cleared in finally so other tests keep
		// the default.
		System.setProperty("packager.file.size.restriction.mb", "1");
		try {
			ShipmentHelper.createContainers(info("TR1"), null, src.getPath(), drop.getPath(), new ArrayList(), true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Container creation failed."));
		} finally {
			System.clearProperty("packager.file.size.restriction.mb");
		}
		// A refused run leaves no manifest behind.
		assertFalse(new File(drop, "shipment.xml").exists());
	}

	@Test
	public void oversizedAloneFailsSmallFilesCountAndExtIsEncoded() throws Exception {
		// A file over the limit fails the run also when it is the only one.
		File only = folder.newFolder("only");
		write(new File(only, "disk1.iso"), 2 * 1024 * 1024);
		System.setProperty("packager.file.size.restriction.mb", "1");
		try {
			ShipmentHelper.createContainers(info("TR1"), null, only.getPath(), drop.getPath(), new ArrayList(), true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Container creation failed."));
		} finally {
			System.clearProperty("packager.file.size.restriction.mb");
		}

		// Files under 5,243 bytes count by their real size.
		File small = folder.newFolder("small");
		for (int i = 0; i < 300; i++) {
			write(new File(small, "f" + i), 5000);
		}
		ShipmentNode[] versions = ShipmentHelper.splitIntoVersions(tree(small), 1);
		// 300 × 5,000 = 1,500,000 bytes, which is over 1,048,576, so there are two versions, and
		// the first stays under 1 MB.
		assertEquals(2, versions.length);
		assertEquals(300, versions[0].getChildCount() + versions[1].getChildCount());
		assertTrue(versions[0].getChildCount() * 5000 < 1024 * 1024);

		// This name has no real extension, so the ext attribute is what follows the last dot, "
		// Jones & staff", with its leading space.
		write(new File(src, "Memo to Dr. Jones & staff"), 10);
		File manifest = new File(drop, "shipment.xml");
		ShipmentWriter.export(manifest.getPath(), tree(src), new ArrayList(), new ContactProfile(), info("TR1"), 0);
		NodeList files = parse(manifest).getElementsByTagName("era:ElectronicDataFileEntry");
		List extensions = new ArrayList();
		for (int i = 0; i < files.getLength(); i++) {
			extensions.add(ERADecoder.eraDecode(((Element) files.item(i)).getAttribute("ext")));
		}
		assertTrue(extensions.toString(), extensions.contains(" Jones & staff"));
	}

	@Test
	public void contactProfileNeedsNameAndEmail() {
		ContactProfile profile = new ContactProfile();
		profile.setName("Ann");
		assertTrue(profile.missingRequiredField());
		// The email is required as well as the name.
		profile.setEmail("ann@example.org");
		assertFalse(profile.missingRequiredField());
	}

	/**
	 * The container steps that the licence check stops, run through the zip engine with the
	 * same inputs: a stored zip of the manifest's files, seal.txt, the version file, the .era.
	 */
	@Test
	public void containerStepsRunThroughTheEngine() throws Exception {
		File manifest = new File(drop, "shipment.xml");
		ShipmentWriter.export(manifest.getPath(), tree(src), new ArrayList(), new ContactProfile(), info("TR1"), 0);
		Document document = parse(manifest);
		List files = new ArrayList();
		NodeList references = document.getElementsByTagName("era:Reference");
		for (int i = 0; i < references.getLength(); i++) {
			files.add(ERADecoder.eraDecode(((Element) references.item(i)).getAttribute("FilePath")));
		}
		String name = document.getElementsByTagName("era:Filename").item(0).getTextContent();
		File zip = new File(drop, name + ".zip");
		EngineZip.createZip((String[]) files.toArray(new String[0]), zip.getPath());
		File seal = new File(drop, "seal.txt");
		// seal.txt holds the zip's seal, a comma, then the algorithm.
		EngineZip.writeText(seal, IntegritySealer.getStringRepresentationOfIntegritySeal(zip, "SHA-256") + ",SHA-256");
		File version = new File(drop, "packaging-tool-version.txt");
		EngineZip.writeText(version, "1.0");
		File era = new File(drop, name + ".era");
		// The .era holds four entries: the zip, the seal, the manifest and the version file.
		EngineZip.createZip(new String[] {zip.getPath(), seal.getPath(), manifest.getPath(), version.getPath()}, era.getPath());

		java.util.zip.ZipFile inner = new java.util.zip.ZipFile(zip);
		// The entry name drops the first separator and what precedes it, as createZip does.
		String entry = ((String) files.get(0)).substring(((String) files.get(0)).indexOf(File.separatorChar) + 1);
		assertEquals(java.util.zip.ZipEntry.STORED, inner.getEntry(entry).getMethod());
		// The entry is stored, so it reads back as the ten zero bytes written in setUp.
		assertArrayEquals(new byte[10], EngineZip.read(inner.getInputStream(inner.getEntry(entry))));
		inner.close();
		java.util.zip.ZipFile outer = new java.util.zip.ZipFile(era);
		assertEquals(4, outer.size());
		outer.close();
	}
}
