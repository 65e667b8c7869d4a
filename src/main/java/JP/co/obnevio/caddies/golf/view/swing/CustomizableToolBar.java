package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JToolBar;

/**
 * A tool bar whose buttons the user may hide; the buttons are known by their component names.
 */
public class CustomizableToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /** The names of the buttons the user hid. */
    private final Set<String> hiddenNames = new HashSet<>();

    /**
     * Records the user's choice to show or hide a button; applyCustomization() shows it.
     */
    public void setButtonVisible(String name, boolean visible) {
        if (visible) {
            hiddenNames.remove(name);
        } else {
            hiddenNames.add(name);
        }
    }

    /**
     * Shows the buttons the user keeps and hides the others.
     */
    public void applyCustomization() {
        for (Component c : getComponents()) {
            c.setVisible(c.getName() == null || !hiddenNames.contains(c.getName()));
        }
        revalidate();
        repaint();
    }
}
