package gov.torrovel.era.PackagingTool.client.ui.shipment;

import gov.torrovel.era.PackagingTool.client.framework.IShipmentModel;
import gov.torrovel.era.PackagingTool.client.ui.general.TreePanel;
import gov.torrovel.era.PackagingTool.client.ui.progress.ERAProgressBar;
import gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu.FileTreeMouseListener;
import gov.torrovel.era.PackagingTool.client.ui.shipment.contextMenu.ShipmentTreeMouseListener;
import gov.torrovel.era.PackagingTool.client.ui.shipment.dnd.TreeDragSource;
import gov.torrovel.era.PackagingTool.client.ui.shipment.dnd.TreeDropTarget;
import gov.torrovel.era.PackagingTool.client.ui.shipment.filesystemtree.FileTreeModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the panel that holds the filesystem tree and the "to be shipped" tree.
 * On systems other than windows the root of the filesystem tree is
 * made not visible and the next tier is shown. The current OS is
 * checked with System.getProperty("os.name").
 */
public class ShipmentPanel extends JPanel
    implements FocusListener
{
    private static final long serialVersionUID = -6618028542294082669L;
    
    // Tree data
    private JTree fileTree;          // filesystem tree
    private JTree shipmentTree;      // shipment tree
    private TreePanel shipmentTreePanel;
    private TreePanel fileTreePanel;
    private JTable associatedDocTable;
    private JScrollPane scrollTable;
    
    private ShipmentPanel thisPanel;
    
    // Shipment data model
    private IShipmentModel dataModel = null;
    
    private static final String RIGHT_CLICK_KEY_ACTION = "shift F10";
    private static final int HORIZONTAL_DIV_LOC = 310;

    /**
     * Constructor.
     */
    public ShipmentPanel(IShipmentModel model) {
        thisPanel = this;
        this.dataModel = model;
        
        init();
        
    }

    /**
     * Constructs all the gui views and gui components which are used and put together
     * for the view of the shipment creation panel.
     *
     */
    private void init() {
    	associatedDocTable = new JTable();
    	// Casts the model, so the shipment file model must be a ShipmentTreeModel.
    	shipmentTree = new JTree((ShipmentTreeModel)dataModel.getShipmentFileModel()){
           
            //display the shipment node's specific tooltip
            public String getToolTipText(MouseEvent evt){
                // Returns null when the pointer is over no row, which hides the tooltip. Otherwise
                // the last path component is cast to ShipmentNode.
                if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                    return null;               
                }
                
                TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
                return ((ShipmentNode)curPath.getLastPathComponent()).getToolTipText();
            }
        };
        
        //set the tooltip to be different for each file/node
        shipmentTree.setToolTipText("");

        // allow multiple selections
        shipmentTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // set the mouse listener to show a popup menu
        shipmentTree.addMouseListener(new ShipmentTreeMouseListener(shipmentTree, associatedDocTable));
        
        // create filesystem tree
        fileTree = new JTree(new FileTreeModel());
        
        // only allow single selection
        fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );

        fileTree.addMouseListener(new FileTreeMouseListener(shipmentTree));

        String OsName =  System.getProperty("os.name");
        //on non-windows systems setRootVisible to false...
        if(OsName.toLowerCase().lastIndexOf("window") == -1){
            fileTree.setRootVisible(false);
            fileTree.setShowsRootHandles(true);
        }

        shipmentTreePanel = new TreePanel("Shipment Structure", shipmentTree);
        fileTreePanel = new TreePanel("File System Structure", fileTree);
        
        //Local holder panel for the shipment tree and the progress bar
        JPanel shipHolderPane = new JPanel();
        shipHolderPane.setLayout(new BoxLayout(shipHolderPane, BoxLayout.Y_AXIS));

        shipmentTreePanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        
        //add the main progress bar component and the stat bar to sit to the side
        JPanel progHolderPane = new JPanel();
        progHolderPane.setLayout(new BoxLayout(progHolderPane, BoxLayout.X_AXIS));
        // The progress and statistics panels come from the ERAProgressBar singleton, so this panel
        // shares them with any other place that adds them.
        JPanel progressPanel = ERAProgressBar.getInstance().getProgressPanel();
        JPanel statPanel = ERAProgressBar.getInstance().getStatisticsPanel();
        progHolderPane.add(progressPanel);
        //glue forces the stat bar to the right side, inline with the progbar
        progHolderPane.add(Box.createHorizontalGlue());
        progHolderPane.add(statPanel);
        // Preferred and maximum size are both 600x25, so the vertical BoxLayout cannot stretch the
        // progress row and the shipment tree takes the rest.
        progHolderPane.setPreferredSize(new Dimension(600,25));
        progHolderPane.setMaximumSize(new Dimension(600,25));

        shipHolderPane.add(progHolderPane);
        shipHolderPane.add(shipmentTreePanel);


        // the heavy-lifting drag-and-drop function
        // allows drag-and-drop between only the file system tree and the shipment tree
        // not within the same tree
        new TreeDragSource(fileTree, DnDConstants.ACTION_COPY);
        // Only the shipment tree accepts drops; the file tree is only a copy source.
        new TreeDropTarget(shipmentTree);

        // split pane divides the two structures horizontally
        JSplitPane horiSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        horiSplitPane.setLeftComponent(fileTreePanel);
        horiSplitPane.setRightComponent(shipHolderPane);
        horiSplitPane.setDividerLocation(HORIZONTAL_DIV_LOC);
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1; gbc.weighty = 1;
        this.add(horiSplitPane,gbc);
        
        
        //action moving the focus to the next component; it is not bound to any key
        AbstractAction doFocusNextComponent = new AbstractAction(){
            public void actionPerformed(ActionEvent ae) 
            { 
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(); 
            }
        };

        //Shift-F10 opens the tree's popup menu for the current selection
        Action openFileTreeMenu = new AbstractAction(){
            public void actionPerformed(ActionEvent ae) 
            { 
                if(fileTree.getSelectionPath() != null){
                    // This row array is not passed on; the listener only receives the synthetic
                    // event built below.
                    int firstSelectedIndex[] = {
                        fileTree.getRowForPath(fileTree.getSelectionPath())
                    };
                    // Synthetic event at (0,-1) with popupTrigger true, so the listener behaves as
                    // if right-clicked and works from the current selection.
                    MouseEvent event
                        = new MouseEvent(fileTree,MouseEvent.NOBUTTON,(long)0,0,-1,-1,1,true);
                    FileTreeMouseListener listener 
                        = new FileTreeMouseListener(shipmentTree);
                    listener.mousePressed(event);
                }
            }
        };
        fileTree.getInputMap().put(KeyStroke.getKeyStroke(RIGHT_CLICK_KEY_ACTION),
                                                            "fileTreeMenu"); 
        fileTree.getActionMap().put("fileTreeMenu", openFileTreeMenu);

        Action openShipmentTreeMenu = new AbstractAction(){
            public void actionPerformed(ActionEvent ae) 
            { 
                if (shipmentTree.getSelectionPaths() != null) {
                    MouseEvent event
                    = new MouseEvent(shipmentTree,MouseEvent.NOBUTTON,(long)0,0,-1,-1,1,true);
                    // A new listener is made per key press, bound to the same tree and table as
                    // the mouse one.
                    ShipmentTreeMouseListener listener 
                        = new ShipmentTreeMouseListener(shipmentTree,associatedDocTable);
                    listener.mousePressed(event);
                }
            }
        };
        shipmentTree.getInputMap().put(KeyStroke.getKeyStroke(RIGHT_CLICK_KEY_ACTION),
                                                                "shipmentTreeMenu"); 
        shipmentTree.getActionMap().put("shipmentTreeMenu", openShipmentTreeMenu);
        
    }


    /**
     * Moves the focus to the file tree when this panel gains focus.
     */
    public void focusGained(FocusEvent e){
        Component component = e.getComponent();
        // Focus is only forwarded when this panel itself gains it, not when one of its children
        // does.
        if(component == this){
            fileTree.requestFocusInWindow();
        }
    }
    
    /**
     * Passes the focus on from the file tree to the shipment tree and
     * from the shipment tree to the associated documentation table.
     */
    public void focusLost(FocusEvent e){
        Component component = e.getComponent();
        // Gives a fixed traversal order: file tree, then shipment tree, then documentation table.
        // This applies only where this panel is registered as the trees' focus listener.
        if(component.equals(shipmentTree)){
            associatedDocTable.requestFocusInWindow();
        }else if(component.equals(fileTree)){
            shipmentTree.requestFocusInWindow();
        }
    }

    
    /*** 
     * Class that extends DefaultTableCellRenderer; it currently
     * renders cells the same way as the default renderer.
     *
     */
    protected class CustomCellRenderer extends DefaultTableCellRenderer
    {
        
        private static final long serialVersionUID = -13465705789783247L;

        /**
         * Overriden implementation of 
         * getTableCellRendererComponent(....)
         * Returns the component of the default renderer.
         */
        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // componenet that will display the cell content
            Component myComponent 
            = super.getTableCellRendererComponent(table, value, 
                                                  isSelected, 
                                                  hasFocus,
                                                  row,
                                                  column);

            return myComponent;
        }
    }
    

}
