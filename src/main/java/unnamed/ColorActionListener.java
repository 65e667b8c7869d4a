package unnamed;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The listener of a colour button: pressing the button runs the command its key names, which
 * carries the button's colour (e.g. "SetFontColor%#ff0000").
 */
public interface ColorActionListener extends ActionListener {

    /**
     * Makes the button stand for the colour given in its text form ("#RRGGBB").
     */
    void bind(String color, AbstractButton button);

    /**
     * Sets the key of the command the button runs.
     */
    void setCommandKey(String commandKey);
}
