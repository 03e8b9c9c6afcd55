package gov.torrovel.era.PackagingTool.client.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo UI with a fixed display width of 570 pixels, widened only when an editable combo's editor
 * needs more.
 */
public class EraComboBoxUI extends BasicComboBoxUI {

    // Minimum combo width.
    private final static int MINIMUM_WIDTH = 100;
	private static final int FIXED_WIDTH = 570;

    // Simple border rendered around drop drown button and edit field component.
    private final static Border SIMPLE_BORDER = 
       BorderFactory.createCompoundBorder(
           BorderFactory.createEmptyBorder(1,1,1,0),
           BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
	
    /**
     * Creates the popup object which will house the combo list.
     */
    @Override
    protected ComboPopup createPopup() {
        BasicComboPopup popupControl = new EraComboPopup( comboBox );
        popupControl.getAccessibleContext().setAccessibleParent( comboBox );
        return popupControl;
    }
    
    /**
     * Computes the size needed for the combobox.
     */
    @Override
    protected Dimension getDisplaySize() {
        Dimension result = new Dimension();
        
        // If there are items in the list, figure out the optimal width for
        // the combo, otherwise use default values.
        ComboBoxModel model = comboBox.getModel();
        int modelSize = model.getSize();       
        if( modelSize > 0 ) {                
            // Index -1 asks the renderer to draw the selected value as shown in the closed combo
            // rather than as a list row.
            result = getSizeForComponent_2( 
                                 comboBox.getRenderer()
                                         .getListCellRendererComponent(
                                                      listBox, 
                                                      comboBox.getSelectedItem(), 
                                                      -1, 
                                                      false, 
                                                      false ));
            // handle case where selected item might be -1.
            if ( comboBox.getSelectedIndex() < 0 ) {
                result.width = MINIMUM_WIDTH;
            }
        }
        else {
            // An empty model falls back to the default size, so the height is still valid when
            // there are no items.
            result = getDefaultSize();
            if ( comboBox.isEditable() ) {
                result.width = MINIMUM_WIDTH;
            }
        }
        
        // Always use the fixed width.
        result.width = FIXED_WIDTH;
        
        // If the drop down is editable, take into account the editor component size.
        if ( comboBox.isEditable() ) {
            Dimension d = editor.getPreferredSize();
            result.width = Math.max(result.width, d.width);
            result.height = Math.max(result.height, d.height);
        }
        
        return result;
    }

    /**
     * Uses the display size as the preferred size.
     */
    @Override
    public Dimension getPreferredSize(JComponent iComponent) {
        return getDisplaySize();
    }

    /**
     * Gets the size needed to display a given component. 
     * @param iComponent The component to be sized.
     * @return The needed size to display the component.
     */
    private Dimension getSizeForComponent_2( Component iComponent ) {
        // The renderer must sit in currentValuePane with the combo's font before it is measured;
        // it is removed again so it stays out of the visible hierarchy.
        currentValuePane.add( iComponent );
        iComponent.setFont( comboBox.getFont() );
        Dimension d = iComponent.getPreferredSize();
        currentValuePane.remove( iComponent );
        return d;
    }
    
    /**
     * Border, background and opacity are reapplied on every paint, so setting them on the combo
     * from outside does not last.
     */
    @Override
    public void paint(Graphics iGraphics, JComponent iComponent) {
        super.paint( iGraphics, iComponent );
        iComponent.setOpaque( false );
        iComponent.setBorder( SIMPLE_BORDER );
        iComponent.setBackground( Color.WHITE );
    }
	
}
