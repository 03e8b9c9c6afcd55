package gov.torrovel.era.PackagingTool.client.util;

import java.io.Serializable;

/**
 * The states (and the District of Columbia) a contact address can name.
 */
public class Geography {

    /**
     * Made on first use by getInstance.
     */
    private static Geography instance;

    /**
     * These are the 50 states and DC, in order of name. getStateList hands out this order.
     */
    private final State[] states = {
        new State("AL", "Alabama"),
        new State("AK", "Alaska"),
        new State("AZ", "Arizona"),
        new State("AR", "Arkansas"),
        new State("CA", "California"),
        new State("CO", "Colorado"),
        new State("CT", "Connecticut"),
        new State("DE", "Delaware"),
        new State("DC", "District of Columbia"),
        new State("FL", "Florida"),
        new State("GA", "Georgia"),
        new State("HI", "Hawaii"),
        new State("ID", "Idaho"),
        new State("IL", "Illinois"),
        new State("IN", "Indiana"),
        new State("IA", "Iowa"),
        new State("KS", "Kansas"),
        new State("KY", "Kentucky"),
        new State("LA", "Louisiana"),
        new State("ME", "Maine"),
        new State("MD", "Maryland"),
        new State("MA", "Massachusetts"),
        new State("MI", "Michigan"),
        new State("MN", "Minnesota"),
        new State("MS", "Mississippi"),
        new State("MO", "Missouri"),
        new State("MT", "Montana"),
        new State("NE", "Nebraska"),
        new State("NV", "Nevada"),
        new State("NH", "New Hampshire"),
        new State("NJ", "New Jersey"),
        new State("NM", "New Mexico"),
        new State("NY", "New York"),
        new State("NC", "North Carolina"),
        new State("ND", "North Dakota"),
        new State("OH", "Ohio"),
        new State("OK", "Oklahoma"),
        new State("OR", "Oregon"),
        new State("PA", "Pennsylvania"),
        new State("RI", "Rhode Island"),
        new State("SC", "South Carolina"),
        new State("SD", "South Dakota"),
        new State("TN", "Tennessee"),
        new State("TX", "Texas"),
        new State("UT", "Utah"),
        new State("VT", "Vermont"),
        new State("VA", "Virginia"),
        new State("WA", "Washington"),
        new State("WV", "West Virginia"),
        new State("WI", "Wisconsin"),
        new State("WY", "Wyoming")
    };

    /**
     * Synchronized so that two threads cannot make two instances.
     */
    public static synchronized Geography getInstance() {
        if (instance == null) {
            instance = new Geography();
        }
        return instance;
    }

    public State[] getStateList() {
        // This is the array itself, not a copy, so a change made through it is seen by every
        // caller of the singleton.
        return states;
    }

    /**
     * The state with this postal code or name, ignoring case; null when there is none.
     */
    public State searchState(String text) {
        // The code is tried before the name, and the first match wins. A null text matches nothing
        // and gives null.
        for (int i = 0; i < states.length; i++) {
            if (states[i].getCode().equalsIgnoreCase(text) || states[i].getName().equalsIgnoreCase(text)) {
                return states[i];
            }
        }
        return null;
    }

    /**
     * A state, equal to another by its postal code.
     */
    public static class State implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String code;
        private final String name;

        public State(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean equals(Object other) {
            // The comparison is case-sensitive, unlike searchState, so "ca" and "CA" are different
            // states here. hashCode uses the same code.
            return other instanceof State && ((State) other).code.equals(code);
        }

        public int hashCode() {
            return code.hashCode();
        }

        public String toString() {
            // Lists and combo boxes that render by toString show the full name.
            return name;
        }
    }
}
