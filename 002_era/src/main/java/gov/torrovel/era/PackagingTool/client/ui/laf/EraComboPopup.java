package gov.torrovel.era.PackagingTool.client.ui.laf;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Popup that widens its list to fit the longest item and shifts left to stay on screen.
 */
public class EraComboPopup extends BasicComboPopup {
    
	private static final long serialVersionUID = 13673508247823493L;
	// Debug output is only written for the first popup
    private static boolean debugValuesOnFirstPopup = true;

    public EraComboPopup(JComboBox iCombo) {
		super(iCombo);
	}

	/**
     * Compute the bounds of the popup, widening it to the list's preferred width
     * and shifting it left if it would run off the screen.
     */
    @Override
    protected Rectangle computePopupBounds(int iPx, int iPy, int iPw, int iPh) {
        final Rectangle rect = super.computePopupBounds( iPx, iPy, iPw, iPh );
        
        debugFirstPopup("IPX: " + iPx + " RectX: " + rect.x);
        debugFirstPopup("IPY: " + iPy + " RectY: " + rect.y);
        debugFirstPopup("IPW: " + iPw + " RectW: " + rect.width);
        debugFirstPopup("IPH: " + iPh + " RectH: " + rect.height);
        
        // Compute the width needed for the list plus its scroll bar.
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A list with zero preferred width keeps the default bounds from the superclass.
        if ( list.getPreferredSize().getWidth() > 0 ) {
            final int preferredWidth = 
                ( int ) list.getPreferredSize().getWidth()    +     
                ( int ) scroller.getVerticalScrollBar().getWidth();
            
            final Point comboBoxLocation = new Point(0, 0); 
            SwingUtilities.convertPointToScreen( comboBoxLocation, comboBox );

            debugFirstPopup("ComboX: " + comboBoxLocation.x);
            debugFirstPopup("ComboY: " + comboBoxLocation.y);
            debugFirstPopup("ScreenWidth: " + screenSize.width);
            debugFirstPopup("PreferredWidth: " + preferredWidth );
                        
            final int offset;
            
            rect.width = preferredWidth;
            
            // Ensure that the combo box width is at least the combos own width.
            if ( rect.width < comboBox.getWidth() ) {
                rect.width = comboBox.getWidth();
            }
            
            // If the total of the combo box location plus the preferred width 
            // is greater than the screen width....
            debugFirstPopup(( comboBoxLocation.x + preferredWidth ) + " > " + screenSize.width);
            // Only the right edge is checked. For example, a combo at x=1500 with a 600 px list on
            // a 1920 px screen overflows by 180, so the popup moves 180 px left.
            if ( ( comboBoxLocation.x + preferredWidth ) > screenSize.width ) {
                offset = ( comboBoxLocation.x + preferredWidth ) - screenSize.width;
                rect.x = iPx-offset;
                debugFirstPopup("Offset from combo box (rect.x): " + rect.x);
            }            
        }
        
        // Turn off values on first popup.
        debugValuesOnFirstPopup = false;
        
        return rect;
    }
	
	private void debugFirstPopup(String debugStr) {
		if(debugValuesOnFirstPopup) {
			PackagerLogger.debug(debugStr);
		}
	}

}
