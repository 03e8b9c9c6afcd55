/*
 * Builds a titled Swing form for a contact's name, street, city, state, zip, phone and email,
 * filled from the profile passed to the constructor, and writes each edit back into that same
 * profile object. Each text field reports key releases to this panel, and the state combo reports
 * actions to it. Both paths pass the event source to updateProfileBean, which matches it by
 * identity and copies only that widget's value into the profile. The panel keeps the caller's
 * profile reference, so the caller's object changes as the user types.
 */
package gov.torrovel.era.PackagingTool.client.ui.property;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.ui.general.UIUtilities;
import gov.torrovel.era.PackagingTool.client.util.Geography;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ContactInfoPanel  extends JPanel implements ActionListener,KeyListener,Serializable {

	private static final long serialVersionUID = -7481374258392917186L;
	//components
    private JTextField nameField = null;
    private JTextField streetField = null;
    private JTextField cityField = null;
    private JTextField zipField = null;
    private JTextField phoneField = null;
    private JTextField emailField = null;
    private JComboBox stateComboBox = null;
    
    /**
     * The caller's profile, held by reference; every setter call in updateProfileBean changes it
     * in place.
     */
    private ContactProfile contactProfile;
	
	/** Creates the contact information panel for the given profile. */
	public ContactInfoPanel(ContactProfile bean) {
		this.contactProfile = bean;
	    initComponents();

	}
	
    private void initComponents() {
    	
    	setBorder(BorderFactory.createTitledBorder("Contact Information"));
    	setMinimumSize(new Dimension(25, 220));
    	
    	JLabel nameLabel = UIUtilities.createRequiredLabel("Name:");
    	
    	JLabel streetLabel = new JLabel("Street:");
    	JLabel cityLabel = new JLabel("City:");
    	JLabel zipLabel = new JLabel("Zip:");
    	JLabel phoneLabel = new JLabel("Phone:");
    	JLabel stateLabel = new JLabel("State:");
    	JLabel emailLabel = UIUtilities.createRequiredLabel("Email:");

        // Each field starts with the profile's current value. The column count only sets preferred
        // width: 20 characters here and 10 for zip.
        nameField = new JTextField(contactProfile.getName(), 20);
        nameField.addKeyListener(this);
        
        streetField = new JTextField(contactProfile.getStreet(), 20);
        streetField.addKeyListener(this);
        
        cityField = new JTextField(contactProfile.getCity(), 20);
        cityField.addKeyListener(this);
        
        zipField = new JTextField(contactProfile.getZip(), 10);
        zipField.addKeyListener(this);
        
        phoneField = new JTextField(contactProfile.getPhone(), 20);
     	phoneField.addKeyListener(this);
        
        emailField = new JTextField(contactProfile.getEmail(), 20);
     	emailField.addKeyListener(this);
        
        // updateProfileBean casts the combo's selection to Geography.State, so this state list has
        // to hold State objects.
        stateComboBox = new JComboBox(Geography.getInstance().getStateList());
        // The listener is added before the initial selection, so the setSelectedItem call below
        // can fire actionPerformed and write the selected state back into the profile.
        stateComboBox.addActionListener(this);
        stateComboBox.setSelectedItem(contactProfile.getState());
        
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3,3,3,3);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		// row0 (0)
		gbc.gridy = 0;
		
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(nameLabel,gbc);		
		gbc.gridx = 1;
		add(nameField,gbc);
		
		
		// row1 (1)
		gbc.gridy = 1;
		
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(streetLabel,gbc);
		gbc.gridx = 1;
		add(streetField,gbc);
		
		
		// row2 (2)
		gbc.gridy = 2;
		
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(cityLabel,gbc);		
		gbc.gridx = 1;
		add(cityField,gbc);
		
		
		// row3 (3)
		gbc.gridy = 3;
		
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(emailLabel,gbc);
		
		gbc.gridwidth = 3;
		gbc.gridy = 3;
		gbc.gridx = 1;
		add(emailField,gbc);
		
		// The one constraints object is reused for every add, so gridwidth goes back to 1 here;
		// otherwise the email field's span of 3 would carry into the phone label.
		gbc.gridwidth = 1;
		gbc.gridy = 3;
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		
		add(phoneLabel,gbc);
		
		gbc.gridwidth = 3;
		gbc.gridy = 3;
		gbc.gridx = 3;
		add(phoneField,gbc);
		
		
		// State and zip sit on row 2 beside the city field. GridBagLayout places components by
		// gridx and gridy, not by the order of the add calls, so adding them after row 3 does not
		// move them.
		gbc.gridwidth = 1;
		gbc.gridy = 2;
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		
		add(stateLabel,gbc);
		
		gbc.gridx = 3;
		add(stateComboBox,gbc);
		
		gbc.gridy = 2;
		gbc.gridx = 4;
		gbc.fill = GridBagConstraints.NONE;
		add(zipLabel,gbc);
		
		gbc.gridx = 5;
		add(zipField,gbc);
		
		// This glue in column 6 is the only component with weightx 1, so it takes all spare width
		// and the labels and fields stay packed against the left edge.
		gbc.gridy = 3;
		gbc.gridx = 6;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createHorizontalGlue(), gbc);
		
    }

	// Implementation of ActionListener
    public void actionPerformed(ActionEvent e) {
    	updateProfileBean(e.getSource());
    }
	
	// Implementation of KeyListener
	public void keyTyped(KeyEvent e) { }	
	public void keyPressed(KeyEvent e) { }
	/**
	 * Updates run on key release, when the field already holds the edited text. Key-press and
	 * key-typed events do nothing.
	 */
	public void keyReleased(KeyEvent e) {
		updateProfileBean(e.getSource()); 
	}
	
	/** Update the profile information stored in the bean. */
	public void updateProfileBean(Object source) {
		
		// Sources are compared by reference, one branch per widget. A source that matches none of
		// them leaves the profile unchanged.
		if (source == nameField)
			contactProfile.setName(nameField.getText());
		else if (source == emailField)
			contactProfile.setEmail(emailField.getText());
		else if (source == phoneField)
			contactProfile.setPhone(phoneField.getText());
		else if (source == streetField)
			contactProfile.setStreet(streetField.getText());
		else if (source == cityField)
			contactProfile.setCity(cityField.getText());
		else if (source == stateComboBox)
			contactProfile.setState((Geography.State)stateComboBox.getSelectedItem());
		else if (source == zipField)
			contactProfile.setZip(zipField.getText());					
	
	}
    
}
