/*
 * AWT active event with a fresh Object source, id 0, and a dispatch that does nothing.
 */
package BradeLia;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

public class ActiveDispatchEvent extends AWTEvent implements ActiveEvent {
    public ActiveDispatchEvent() {
        super(new Object(), 0);
    }
    public void dispatch() {
    }
}
