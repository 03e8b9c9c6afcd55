/*
 * Stacks the property editors for a shipment into one panel: a red note about required fields, the
 * contact panel bound to the model's contact profile, a preferences box with a combo of shipment
 * methods, and the RTPCRPanel for the transfer request. The constructor takes the shipment info
 * from the model once. The combo reads its starting selection from that object and writes the
 * user's later choices back to it.
 */
package gov.torrovel.era.PackagingTool.client.ui.property;

import gov.torrovel.era.PackagingTool.client.framework.IPropertyModel;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentMethod;
import gov.torrovel.era.PackagingTool.client.ui.rtpcr.RTPCRPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesPanel  extends JPanel implements Serializable{


	private static final long serialVersionUID = -498752308257476833L;
	private RTPCRPanel rtpcrPanel;
    private ContactInfoPanel contactInfoPanel;
    private IPropertyModel propertyModel = null;
    private ShipmentInfo shipmentInfo = null;

    public PropertiesPanel(IPropertyModel model) {
        this.propertyModel = model;
        // This must come before initComponents, which dereferences shipmentInfo when choosing the
        // combo's starting item; in the reverse order that lookup would read a null field.
        this.shipmentInfo = propertyModel.getShipmentInfo();
        initComponents();
    }

    private void initComponents() {
        contactInfoPanel = new ContactInfoPanel(propertyModel.getContactProfile());
        rtpcrPanel = new RTPCRPanel(propertyModel);

        JPanel preferencePanel = new JPanel();
        preferencePanel.setBorder(BorderFactory.createTitledBorder("Preferences"));
        preferencePanel.setLayout(new FlowLayout(FlowLayout.LEADING));

        // Setup shipment method combo box
        JComboBox transferMethodBox = new JComboBox(ShipmentInfo.getShipmentMethodList());
        // The combo shows the shipment's method, found by name since a method read back from a
        // saved session is another instance. The shipment method is stored only when the user
        // changes the selection.
        for (int i = 0; i < transferMethodBox.getItemCount(); i++) {
            // Every item is compared, so if two methods share a name the later index wins. With no
            // match the combo keeps its first item.
            if (((ShipmentMethod) transferMethodBox.getItemAt(i)).getName().equals(shipmentInfo.getShipmentMethod().getName()))
                transferMethodBox.setSelectedIndex(i);
        }
        transferMethodBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JComboBox box = (JComboBox) e.getSource();
                    // The stored instance is the combo list's own item, not the object the
                    // shipment info held before.
                    shipmentInfo.setShipmentMethod((ShipmentMethod) box.getSelectedItem());
                }
            });

        preferencePanel.add(new JLabel("Container Size Limit: "));
        preferencePanel.add(transferMethodBox);

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0,5,0,5);

        // row 0
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        // Swing renders label text that starts with <html> as HTML, which is how this note appears
        // in red.
        String requiredHTML = "<html><font color='red'>* required fields only for generating a container</font></html>";
        JLabel requiredLabel = new JLabel(requiredHTML);
        requiredLabel.setMinimumSize(new Dimension(80,15));


        add(requiredLabel, gbc);
        gbc.gridwidth = 1;

        // row 1
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The reused constraints keep weightx 1 and horizontal fill, so rows 1 to 3 all span the
        // full panel width.
        gbc.weightx = 1;

        gbc.gridx = 0;
        gbc.gridy = 1;
        add(contactInfoPanel, gbc);

        // row 2
        gbc.gridx = 0;
        gbc.gridy = 2;
        add(preferencePanel,gbc);

        // row 3
        gbc.gridx = 0;
        gbc.gridy = 3;
        // Only the transfer request row gets vertical weight and fills both ways, so it takes all
        // extra height while the rows above keep their preferred height.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;

        add(rtpcrPanel, gbc);

    }

}
