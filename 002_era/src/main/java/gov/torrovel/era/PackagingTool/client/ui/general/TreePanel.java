/*
 * Shows a title label above a scrollable view of a given JTree, stacked vertically. It exposes the
 * scroll pane's bars and viewport so callers can reach its scroll state.
 */
package gov.torrovel.era.PackagingTool.client.ui.general;

import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;

public class TreePanel extends JPanel implements Serializable {
	
	private static final long serialVersionUID = -2515755305951270841L;
	private String title;
	private JTree tree;
	private JScrollPane scroll;

	
	public TreePanel(String title, JTree tree) {
		this.title = title;
		this.tree = tree;
		
		init();
	}

	public void init() {
		// Setup main panel
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		// Create Components
		JLabel titleLabel = new JLabel(title);
		// BoxLayout lines children up by alignmentX, so the label and the scroll pane both use
		// LEFT_ALIGNMENT to stay flush left.
		titleLabel.setAlignmentX(LEFT_ALIGNMENT);
		
		scroll = new JScrollPane();
		scroll.setViewportView(this.tree);
		scroll.setAlignmentX(LEFT_ALIGNMENT);
		
		// Add components to panel
		add(titleLabel);
		add(scroll);
	}

	/**
	 * Relies on scroll, which init builds and the constructor always runs.
	 */
	public JScrollBar getVerticalScrollBar() {
		return scroll.getVerticalScrollBar();
	}
	
	public JScrollBar getHorizontalScrollBar() {
		return scroll.getHorizontalScrollBar();
	}
	
	public JViewport getViewport() {
		return scroll.getViewport();
	}
}
