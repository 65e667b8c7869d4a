package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * A popup menu of the diagram and project views, shown with {@link #show}.
 */
public class PopupMenu extends JPopupMenu implements PopupMenuImpl {

    private static final long serialVersionUID = 1L;

    /**
     * @return the menu itself, the Swing component that shows it
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * @return the menu's entries (items, submenus), in menu order, each with its menu element
     */
    public PopupMenuItem[] getItems() {
        MenuElement[] elements = getSubElements();
        PopupMenuItem[] items = new PopupMenuItem[elements.length];
        for (int i = 0; i < elements.length; i++) {
            items[i] = new PopupMenuItem(elements[i]);
        }
        return items;
    }
}
