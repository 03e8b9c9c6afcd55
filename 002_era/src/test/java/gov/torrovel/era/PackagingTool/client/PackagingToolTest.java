package gov.torrovel.era.PackagingTool.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;
import gov.torrovel.era.PackagingTool.client.ui.property.ContactInfoPanel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentTreeModel;
import gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu.FileTreeMenu;
import gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu.ShipmentTreeMenu;
import gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu.ShipmentTreeMouseListener;
import gov.torrovel.era.PackagingTool.client.ui.shipment.dnd.TreeDragSource;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeNode;
import gov.torrovel.era.PackagingTool.client.ui.rtpcr.RTPCRInfoPanel;
import gov.torrovel.era.PackagingTool.common.util.CommonConstants;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Packaging Tool as PackagerApp joins it: its model, panels and menu actions.
 */
public class PackagingToolTest {
	/**
	 * A fresh folder for each test, removed after it, so the files made here never leak into
	 * another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object per test, so the driver's messages, answers and chosen file
	 * always start empty.
	 */
	private final SwingDriver driver = new SwingDriver();
	private PackagerApp app;
	private File data;

	@Before
	public void setUp() throws Exception {
		// The cache is one shared instance; without the reset a shipment left by an earlier test
		// would change the counts and sizes asserted here.
		ShipmentCache.getInstance().reset();
		// Removed before PackagerApp is built, so the new app starts without contact details kept
		// by another test.
		new File(CommonConstants.PACKAGING_TOOL_HOME, "pktool.pref").delete();
		app = new PackagerApp();
		data = folder.newFolder("data");
		// Sizes matter: the tests assert a shipment size of 100 after adding a.txt alone.
		write(new File(data, "a.txt"), 100);
		write(new File(data, "b.txt"), 200);
	}

	/**
	 * Writes size zero bytes; only the length is checked, never the content.
	 */
	private static void write(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	/**
	 * Goes through the driver so the click runs on the event thread and any dialog it opens is
	 * answered and its message recorded.
	 */
	private void click(final JMenuItem item) throws Exception {
		driver.run(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/**
	 * Searches only the top-level items of each menu, not submenus; text that matches nothing
	 * fails the test with the text as the message.
	 */
	private JMenuItem menu(String text) {
		for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = app.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i).getText().equals(text)) {
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * There is no end test: when no tree has that model, find returns null and the cast tree fails
	 * with a NullPointerException.
	 */
	private JTree tree(Class modelType) {
		for (int i = 0; ; i++) {
			JTree tree = (JTree) SwingDriver.find(app, JTree.class, i);
			if (modelType.isInstance(tree.getModel())) {
				return tree;
			}
		}
	}

	private JTree shipmentTree() {
		return tree(ShipmentTreeModel.class);
	}

	/**
	 * Counts only the root's direct children, so a dropped folder counts 1 while the count label
	 * shows its files.
	 */
	private int shipmentFiles() {
		return ((ShipmentTreeModel) shipmentTree().getModel()).getChildCount(shipmentTree().getModel().getRoot());
	}

	private String countLabel() {
		for (int i = 0; ; i++) {
			String text = ((JLabel) SwingDriver.find(app, JLabel.class, i)).getText();
			if (text != null && text.startsWith("Shipment File Count")) {
				return text;
			}
		}
	}

	/**
	 * The path is built from a new FileTreeNode, not one taken from the model; item 0 of the
	 * file-tree menu adds the selection to the shipment.
	 */
	private void addByMenu(File file) throws Exception {
		JTree fileTree = tree(gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeModel.class);
		fileTree.setSelectionPath(new TreePath(new Object[] {fileTree.getModel().getRoot(), new FileTreeNode(file)}));
		click((JMenuItem) new FileTreeMenu(fileTree, shipmentTree()).getComponent(0));
	}

	/**
	 * setText fires no key events, so every key listener is called by hand with a KEY_RELEASED
	 * event; its key and character are arbitrary. The index counts text fields depth-first within
	 * the panel.
	 */
	private void type(final Component panel, final Class type, final int index, final String text) throws Exception {
		driver.run(new Runnable() {
			public void run() {
				JTextField field = (JTextField) SwingDriver.find((java.awt.Container) panel, type, index);
				field.setText(text);
				KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
				for (int i = 0; i < field.getKeyListeners().length; i++) {
					field.getKeyListeners()[i].keyReleased(typed);
				}
			}
		});
	}

	/**
	 * The ID field is found by name, then typed through its parent at its position there, so its
	 * key listeners run as for any panel field.
	 */
	private void typeTransferRequestId(String id) throws Exception {
		for (int i = 0; ; i++) {
			JTextField field = (JTextField) SwingDriver.find(app, JTextField.class, i);
			if (RTPCRInfoPanel.RTPCR_ID_FIELD_NAME.equals(field.getName())) {
				type(field.getParent(), JTextField.class, indexIn(field), id);
				return;
			}
		}
	}

	/**
	 * Always ends, because the field is a direct child of its parent and so appears in the search.
	 */
	private static int indexIn(JTextField field) {
		for (int i = 0; ; i++) {
			if (SwingDriver.find(field.getParent(), JTextField.class, i) == field) {
				return i;
			}
		}
	}

	@Test
	public void contactInformationIsKeptBetweenStarts() throws Exception {
		// Fields 0 and 3 of the contact panel are filled; closing the window must keep them for
		// the next app.
		Component contact = SwingDriver.find(app, ContactInfoPanel.class, 0);
		type(contact, JTextField.class, 0, "Ann Archivist");
		type(contact, JTextField.class, 3, "ann@example.org");
		app.windowClosing(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));

		app = new PackagerApp();
		contact = SwingDriver.find(app, ContactInfoPanel.class, 0);
		assertEquals("Ann Archivist", ((JTextField) SwingDriver.find((java.awt.Container) contact, JTextField.class, 0)).getText());
		assertEquals("ann@example.org", ((JTextField) SwingDriver.find((java.awt.Container) contact, JTextField.class, 3)).getText());
	}

	@Test
	public void filesAreAddedByMenuAndRemoved() throws Exception {
		addByMenu(new File(data, "a.txt"));
		assertEquals(1, shipmentFiles());
		assertEquals("Shipment File Count: 1", countLabel());
		assertEquals(100, (long) ShipmentCache.getInstance().getShipmentSize());

		JTree shipment = shipmentTree();
		// Row 0 is the root, so row 1 is the file just added.
		shipment.setSelectionRow(1);
		click((JMenuItem) new ShipmentTreeMenu(shipment, null).getComponent(0));
		assertEquals(0, shipmentFiles());
		assertEquals("Shipment File Count: 0", countLabel());
	}

	/** Drops the file from the file-system tree on the shipment tree at the point. */
	private Runnable drop(File file, final Point at) {
		final JTree fileTree = tree(gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeModel.class);
		final Transferable dragged = new TreeDragSource.TreePathTransferable(
				new TreePath(new Object[] {fileTree.getModel().getRoot(), new FileTreeNode(file)}));
		final JTree shipment = shipmentTree();
		return new Runnable() {
			public void run() {
				shipment.getDropTarget().drop(new DropTargetDropEvent(shipment.getDropTarget().getDropTargetContext(),
						at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
					public Transferable getTransferable() {
						return dragged;
					}

					public void acceptDrop(int action) {
					}

					public void rejectDrop() {
					}

					public void dropComplete(boolean success) {
					}
				});
			}
		};
	}

	@Test
	public void aFolderDroppedOnTheShipmentIsAdded() throws Exception {
		Runnable drop = drop(data, new Point(1, 1));
		// While the progress model runs, the drop is refused; the driver does not wait for a task
		// that was running before its action.
		ERAProgressBarModel.getInstance().start();
		driver.run(drop);
		ERAProgressBarModel.getInstance().stop();
		assertEquals(UIMessages.getMessage(UIMessages.ERROR_DRAG_IN_PROGRESS), driver.messages.get(0));
		assertEquals(0, shipmentFiles());

		driver.run(drop);
		// The folder is one child of the root, yet the label counts its two files.
		assertEquals(1, shipmentFiles());
		assertEquals("Shipment File Count: 2", countLabel());
	}

	@Test
	public void aFolderDroppedTwiceIsRefusedAndACancelledDropKeepsTheSizes() throws Exception {
		driver.run(drop(data, new Point(1, 1)));
		// The same folder dropped again is refused, leaving one child and two files.
		driver.run(drop(data, new Point(1, 1)));
		assertEquals(UIMessages.getMessage(UIMessages.ERROR_DRAG_FILE_VIOLATION), driver.messages.get(0));
		assertEquals(1, shipmentFiles());
		assertEquals("Shipment File Count: 2", countLabel());

		// inner holds a file and an empty folder: the empty-folder dialog is closed, and the cancel confirmed.
		File inner = folder.newFolder("inner");
		write(new File(inner, "c.txt"), 3000);
		new File(inner, "empty").mkdir();
		ShipmentNode root = (ShipmentNode) shipmentTree().getModel().getRoot();
		ShipmentNode dataNode = (ShipmentNode) root.getChildAt(0);
		double dataSize = dataNode.getSize();
		double rootSize = root.getSize();
		// The drop point lies inside the data row, so inner is dropped into data, not the root.
		java.awt.Rectangle bounds = shipmentTree().getPathBounds(new TreePath(dataNode.getPath()));
		driver.answers.add(new Integer(-1));
		driver.answers.add(new Integer(0));
		driver.run(drop(inner, new Point(bounds.x + 1, bounds.y + 1)));
		assertEquals(2, dataNode.getChildCount());
		// data keeps its two files and no size changes, compared with zero tolerance.
		assertEquals(dataSize, dataNode.getSize(), 0);
		assertEquals(rootSize, root.getSize(), 0);
		assertEquals("Shipment File Count: 2", countLabel());
	}

	@Test
	public void fileOverTheSizeLimitIsRefused() throws Exception {
		File big = new File(data, "big.bin");
		// 2 MiB, over the 1 MB limit set below.
		write(big, 2 * 1024 * 1024);
		String limit = System.getProperty("packager.file.size.restriction.mb");
		System.setProperty("packager.file.size.restriction.mb", "1");
		try {
			addByMenu(big);
		} finally {
			// Restored in finally so later tests see the limit as it was, even when the add
			// throws.
			System.setProperty("packager.file.size.restriction.mb", limit);
		}
		assertEquals(0, shipmentFiles());
		assertEquals(UIMessages.getMessage(UIMessages.ERROR_DRAG_FILE_VIOLATION), driver.messages.get(0));
	}

	@Test
	public void shipmentIsSavedClearedAndOpened() throws Exception {
		addByMenu(new File(data, "a.txt"));
		// Every file chooser gets this file; saving writes session_shipment.ser beside it, named
		// from session.ptf.
		driver.choose = new File(folder.getRoot(), "session.ptf");
		click(menu("Save"));
		assertTrue(new File(folder.getRoot(), "session_shipment.ser").isFile());

		click(menu("New"));
		assertEquals(0, shipmentFiles());
		assertEquals("Shipment File Count: 0", countLabel());

		click(menu("Open"));
		assertEquals(1, shipmentFiles());
		assertEquals("Shipment File Count: 1", countLabel());

		// A session that does not open whole leaves the cache as it was.
		click(menu("New"));
		// With this file gone the session cannot open whole, so the cache keeps the empty shipment
		// from New.
		new File(folder.getRoot(), "session_associated.ser").delete();
		click(menu("Open"));
		assertEquals(UIMessages.getMessage("ERROR_OPEN_SESSION"), driver.messages.get(driver.messages.size() - 1));
		assertEquals(0, (long) ShipmentCache.getInstance().getShipmentSize());
	}

	@Test
	public void theShipmentTreeMenuOpensFromAListenerMadeWithoutTheTree() throws Exception {
		addByMenu(new File(data, "a.txt"));
		driver.run(new Runnable() {
			public void run() {
				((javax.swing.JTabbedPane) SwingDriver.find(app, javax.swing.JTabbedPane.class, 0)).setSelectedIndex(1);
				app.pack();
				app.setVisible(true);
			}
		});
		JTree shipment = shipmentTree();
		java.awt.Rectangle row = shipment.getRowBounds(1);
		// The listener is built with both arguments null; the last argument marks the press as a
		// popup trigger.
		new ShipmentTreeMouseListener(null, null).mousePressed(new MouseEvent(shipment, MouseEvent.MOUSE_PRESSED, 0, 0,
				row.x + 1, row.y + 1, 1, true));
		assertEquals(1, shipment.getSelectionRows()[0]);
		app.dispose();
	}

	@Test
	public void generatingContainersChecksTheShipmentAndEndsInTheZipLicenceError() throws Exception {
		// The chosen folder answers the output-folder chooser.
		driver.choose = folder.newFolder("out");
		// Each click fails for one missing piece that the next step then supplies, so messages 0
		// to 3 come in this order.
		click(menu("Generate Container(s)"));
		typeTransferRequestId("TR-7");
		click(menu("Generate Container(s)"));
		Component contact = SwingDriver.find(app, ContactInfoPanel.class, 0);
		type(contact, JTextField.class, 0, "Ann Archivist");
		type(contact, JTextField.class, 3, "ann@example.org");
		click(menu("Generate Container(s)"));
		addByMenu(new File(data, "a.txt"));
		click(menu("Generate Container(s)"));

		assertEquals(UIMessages.getMessage(UIMessages.ERROR_MISSING_RTPCR_FIELDS), driver.messages.get(0));
		assertEquals(UIMessages.getMessage(UIMessages.ERROR_MISSING_CONTACTINFO_FIELDS), driver.messages.get(1));
		assertEquals(UIMessages.getMessage(UIMessages.WARNING_EMPTY_SHIPMENT_TREE), driver.messages.get(2));
		String failure = (String) driver.messages.get(3);
		assertTrue(failure, failure.startsWith(UIMessages.getMessage(UIMessages.ERROR_CONTAINER_BUILD)));
		// With everything supplied, the build still fails for want of a zip library licence, and
		// that failure is expected.
		assertTrue(failure, failure.indexOf("Could not find a valid license") != -1);
	}

	@Test
	public void helpMenuShowsTheVersionAndHasItsPage() throws Exception {
		click(menu("About"));
		assertEquals("Packaging Tool Version 1.0", driver.messages.get(0));
		click(menu("Help Contents"));
		// Relative to the working directory the tests run in.
		assertTrue(new File("resources/PackagingToolHelp.html").isFile());
	}
}
