package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A template tool bar: one toggle button per item its customizer gives, of which one at a time
 * is selected.
 */
public class CustomToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /** Gives the items, or null for a tool bar with none. */
    private final ToolBarCustomizer customizer;

    public CustomToolBar(ToolBarCustomizer customizer) {
        this.customizer = customizer;
    }

    /**
     * Builds the items anew from the customizer.
     */
    public void initialize() {
        removeAll();
        if (customizer != null) {
            for (Action action : customizer.getActions()) {
                JToggleButton button = new JToggleButton(action);
                button.addActionListener(e -> setSelectedIndex(getComponentIndex(button), true));
                add(button);
            }
        }
        revalidate();
    }

    /**
     * Deselects every item.
     */
    public void clearSelection() {
        for (Component item : getComponents()) {
            if (item instanceof JToggleButton) {
                ((JToggleButton) item).setSelected(false);
            }
        }
    }

    /**
     * Selects the item at the index, or deselects it; selecting deselects the others.
     */
    public void setSelectedIndex(int index, boolean selected) {
        if (selected) {
            clearSelection();
        }
        Component item = getComponentAtIndex(index);
        if (item instanceof JToggleButton) {
            ((JToggleButton) item).setSelected(selected);
        }
    }
}
