/*
 * Minimal java.beans.PropertyEditor that holds one value and shows it as text. setValue stores the
 * value unless the editor is read-only, and then notifies listeners either way. Listeners live in
 * a Vector that is created on first registration. fireEvent copies that Vector while holding the
 * lock and notifies from the copy outside it. Painting, tags and custom editors are all reported
 * as unsupported.
 */
package BradeLia;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.Vector;

public class PropertyEditorBase implements PropertyEditor {

    public Object value = null;

    public Object source = null;

    public Vector listeners = null;

    private boolean readOnly = false;

    public PropertyEditorBase()
    {
        this(false);

    }

    public PropertyEditorBase(boolean readOnly)
    {
        // Events carry this editor as their source; the field is public so another source can be
        // set.
        source = this;

        this.readOnly = readOnly;

    }

    public void setValue(Object value)
    {
        // A read-only editor still fires a change event even though its value stays the same.
        if (!readOnly)
            this.value = value;

        firePropertyChange();

    }

    public Object getValue()
    {
        return value;

    }

    public boolean isPaintable()
    {
        return false;

    }

    public void paintValue(Graphics gfx,
            Rectangle box)
    {

    }

    public String getJavaInitializationString()
    {
        // Gives the literal null, or the getAsText result wrapped in double quotes.
        return value == null ?
                "null"
                : "\""+getAsText()+"\"";

    }

    public String getAsText()
    {
        Object value = getValue();

        if (value == null)
            return "";

        return (value instanceof String) ?
                (String)value
                : value.toString();

    }

    public void setAsText(String text)
    throws IllegalArgumentException
    {
        // Text is accepted when the current value is null or a String; any other type throws, with
        // the text as the message.
        if (value != null)
        {
            if (!(value instanceof String))
                throw new IllegalArgumentException(text);

        }

        setValue(text);

    }

    public String[] getTags()
    {
        return null;

    }

    public Component getCustomEditor()
    {
        return null;

    }

    public boolean supportsCustomEditor()
    {
        return false;

    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (listeners == null)
            listeners = new Vector();

        listeners.addElement(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (listeners == null)
            return;

        listeners.removeElement(listener);

    }

    public void firePropertyChange()
    {
        // Name, old value and new value are all null, so listeners learn only that something
        // changed.
        PropertyChangeEvent pce = new PropertyChangeEvent(source,
                null,
                null,
                null);
        fireEvent(pce);

    }

    public void fireEvent(PropertyChangeEvent e)
    {
        Vector l;

        synchronized(this)
        {
            if (listeners == null)
                return;

            // Notifying from a snapshot lets listeners add or remove listeners without affecting
            // this round, and keeps listener code outside the lock.
            l = (Vector)listeners.clone();
        }

        for (int i=0; i<l.size(); i++)
        {
            PropertyChangeListener listener =
                    (PropertyChangeListener)l.elementAt(i);

            notifyListener(listener,
                    e);
        }
    }

    public void notifyListener(PropertyChangeListener l,
            PropertyChangeEvent e)
    {
        if (l != null)
            l.propertyChange(e);

    }
}
