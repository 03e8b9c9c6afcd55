/*
 * Builds labels for required fields, rendered as HTML with a red "* " before the text.
 */
package gov.torrovel.era.PackagingTool.client.ui.general;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This class provides useful methods related to UI functionality.
 */
public class UIUtilities {

    public static JLabel createRequiredLabel(String labelValue) {
        String reqSymbol = "* ";
        // The minimum size is measured on the plain text plus five extra spaces, so layouts that
        // honor minimum sizes keep the label at least that wide.
        Dimension d = new JLabel(reqSymbol+"     "+labelValue).getPreferredSize();
        StringBuffer reqLabelVal = new StringBuffer();
        reqLabelVal.append("<html>");
        reqLabelVal.append("<font color='red'>");
        reqLabelVal.append(reqSymbol);
        reqLabelVal.append("</font>");
        reqLabelVal.append(labelValue);
        reqLabelVal.append("</html>");
        JLabel rtnLabel = new JLabel(reqLabelVal.toString());
        rtnLabel.setMinimumSize(d);
        return rtnLabel;
    }
}
