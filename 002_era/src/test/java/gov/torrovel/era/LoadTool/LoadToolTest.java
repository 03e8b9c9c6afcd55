package gov.torrovel.era.LoadTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.torrovel.era.Packager.MediaMetaDataFileWriter;
import gov.torrovel.era.PackagingTool.client.SwingDriver;

import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The Load Tool as LoadToolApp joins it; its folders are under target (see the tests'
 * LoadTool.properties).
 */
public class LoadToolTest {
	/**
	 * Used only by the metadata test. The tool's own folders are fixed below.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SwingDriver driver = new SwingDriver();
	private final File files = new File("target/loadtool/files");
	private final File containers = new File("target/loadtool/containers");
	private LoadToolApp app;
	private JButton processMedia;

	@Before
	public void setUp() throws Exception {
		// Deleting target/loadtool and making both folders again starts every test with empty
		// folders.
		FileUtils.deleteDirectory(files.getParentFile());
		files.mkdirs();
		containers.mkdirs();
		app = new LoadToolApp();
		// processMedia is null in each new test instance, so the buttons are walked by index until
		// the one labelled "Process Media" is found.
		for (int i = 0; processMedia == null || !processMedia.getText().equals("Process Media"); i++) {
			processMedia = (JButton) SwingDriver.find(app, JButton.class, i);
		}
	}

	/**
	 * Fields by index: 0 is the transfer request ID, 1 the media ID and 2 the date received, as
	 * fill fills them.
	 */
	private JTextField field(int index) {
		return (JTextField) SwingDriver.find(app, JTextField.class, index);
	}

	private void fill(String transferRequestId, String mediaId, String date) {
		// Sets the text only, so no focus listener runs and the date is not checked here.
		field(0).setText(transferRequestId);
		field(1).setText(mediaId);
		field(2).setText(date);
	}

	private void leaveDate(final String text) throws Exception {
		driver.run(new Runnable() {
			public void run() {
				JTextField date = field(2);
				date.setText(text);
				// Calls focusLost on every focus listener by hand, so the date check runs as if
				// the field had lost focus.
				for (int i = 0; i < date.getFocusListeners().length; i++) {
					date.getFocusListeners()[i].focusLost(new FocusEvent(date, FocusEvent.FOCUS_LOST));
				}
			}
		});
	}

	private void processMedia() throws Exception {
		driver.run(new Runnable() {
			public void run() {
				// doClick fires the button's action listeners as a click would.
				processMedia.doClick();
			}
		});
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void processMediaPacksTheFilesAndEndsInTheZipLicenceError() throws Exception {
		write(new File(files, "report.txt"), "media file");
		fill("TR-9", "M-1", "01/02/2020");
		processMedia();
		// driver.messages holds the shown messages in order, so index 0 is the first.
		String message = (String) driver.messages.get(0);
		assertTrue(message, message.startsWith("Media Folder Could Not Be Processed."));
		assertTrue(message, message.indexOf("Could not find a valid license") != -1);
		// After the licence error the button is enabled again, and the media file stays in place.
		assertTrue(processMedia.isEnabled());
		assertTrue(new File(files, "report.txt").isFile());
	}

	@Test
	public void allRequiredFieldsAreNeeded() throws Exception {
		// The media ID is left empty.
		fill("TR-9", "", "01/02/2020");
		processMedia();
		assertEquals("Please provide all required (*) fields prior to performing Process Media", driver.messages.get(0));
		assertTrue(processMedia.isEnabled());
	}

	@Test
	public void dateReceivedMustBeValid() throws Exception {
		// Month 13 and day 45 are refused and the field is cleared. "1/2/2020" is then padded to
		// "01/02/2020".
		leaveDate("13/45/2020");
		assertEquals("Please provide a valid date in the correct format: MM/dd/yyyy", driver.messages.get(0));
		assertEquals("", field(2).getText());
		leaveDate("1/2/2020");
		assertEquals("01/02/2020", field(2).getText());
	}

	@Test
	public void mediaFolderMustHoldFilesAndContainerFolderBeEmpty() throws Exception {
		fill("TR-9", "M-1", "01/02/2020");
		// On this first run the media folder is still empty.
		processMedia();
		String empty = (String) driver.messages.get(0);
		assertTrue(empty, empty.startsWith("The media files directory is empty."));

		write(new File(files, "report.txt"), "media file");
		// On the second run a file in the container folder blocks processing, giving the second
		// message.
		write(new File(containers, "left.era"), "left over");
		processMedia();
		String notEmpty = (String) driver.messages.get(1);
		assertTrue(notEmpty, notEmpty.startsWith("Media processing can not begin until the Media Container Directory is empty."));
		assertTrue(processMedia.isEnabled());
	}

	@Test
	public void mediaMetadataValuesAreEscaped() throws Exception {
		HashMap metaData = new HashMap();
		// "<" and "&" must come back unchanged after parsing, so the writer must escape them.
		metaData.put("MediaID", "<M&1>");
		File xml = new File(folder.getRoot(), "MediaMetaData.xml");
		MediaMetaDataFileWriter.export(xml.getPath(), metaData);
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		assertEquals("<M&1>", document.getElementsByTagName("MediaID").item(0).getTextContent());
	}
}
