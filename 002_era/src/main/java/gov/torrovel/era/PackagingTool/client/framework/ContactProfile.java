package gov.torrovel.era.PackagingTool.client.framework;

import gov.torrovel.era.PackagingTool.client.util.Geography;

import java.io.Serializable;

/**
 * The contact information of the person who packages a shipment; kept between sessions.
 */
public class ContactProfile implements Serializable {

    /**
     * A fixed id lets profiles saved in an earlier session still load while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String street;
    private String city;
    private Geography.State state;
    private String zip;
    private String phone;
    private String email;

    /**
     * Name and email are the required fields.
     */
    public boolean missingRequiredField() {
        // Street, city, state, zip and phone may stay empty.
        return missingField(name) || missingField(email);
    }

    private boolean missingField(String field) {
        // Null and "" both count as missing; a value of only spaces counts as present.
        return field == null || field.equals("");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Geography.State getState() {
        return state;
    }

    public void setState(Geography.State state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
