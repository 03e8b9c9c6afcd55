package gov.torrovel.era.PackagingTool.client;

import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBarModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's Swing parts in a test: runs an action on the event thread and answers
 * the modal dialogs it and the tasks it starts open, keeping their messages. A file chooser is given
 * the file in choose (or cancelled when that is null); a question is answered with the next
 * option index in answers (-1 closes it), else with its first option.
 */
public class SwingDriver {
	/**
	 * Texts of the option panes answered, in the order they were shown.
	 */
	public final List messages = new ArrayList();
	public final List answers = new ArrayList();
	public File choose = null;

	public void run(final Runnable action) throws Exception {
		// An array so the event-thread task can set it.
		final boolean[] done = {false};
		// a task running before the action is not waited for
		boolean waitForTasks = !ERAProgressBarModel.getInstance().isRunning();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					action.run();
				} finally {
					done[0] = true;
				}
			}
		});
		// Ends only after 10 polls in a row, 50 ms apart, with the action done, no awaited task
		// and no dialog; each answered dialog restarts the count.
		for (int quiet = 0; quiet < 10; Thread.sleep(50)) {
			boolean busy = !done[0] || (waitForTasks && ERAProgressBarModel.getInstance().isRunning());
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof JDialog && windows[i].isShowing()) {
					answer((JDialog) windows[i]);
					busy = true;
				}
			}
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/**
	 * Runs on the event thread and waits; setting the value before dispose lets the code that
	 * opened the dialog read the answer.
	 */
	private void answer(final JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class, 0);
				JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, 0);
				if (chooser != null && choose != null) {
					chooser.setSelectedFile(choose);
					chooser.approveSelection();
				} else if (chooser != null) {
					chooser.cancelSelection();
				} else if (pane != null) {
					messages.add(String.valueOf(pane.getMessage()));
					// Answers are used only for panes with options; a pane without them always
					// gets OK. An answer below 0 sets null, which counts as closing.
					int answer = pane.getOptions() == null || answers.isEmpty() ? 0 : ((Integer) answers.remove(0)).intValue();
					pane.setValue(pane.getOptions() == null ? new Integer(JOptionPane.OK_OPTION) : answer < 0 ? null : pane.getOptions()[answer]);
				}
				dialog.dispose();
			}
		});
	}

	/**
	 * The index-th component of the type in the container's tree, in depth-first order.
	 */
	public static Component find(Container container, Class type, int index) {
		List found = new ArrayList();
		collect(container, type, found);
		return index < found.size() ? (Component) found.get(index) : null;
	}

	private static void collect(Container container, Class type, List found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Container) {
				collect((Container) children[i], type, found);
			}
		}
	}
}
