package unnamed;

import javax.swing.MenuElement;

/**
 * An entry of a {@link PopupMenu}: an item or a submenu.
 */
public class PopupMenuItem {

    private final MenuElement menuElement;

    /**
     * @param menuElement the Swing element of the entry
     */
    public PopupMenuItem(MenuElement menuElement) {
        this.menuElement = menuElement;
    }

    /**
     * @return the Swing element of the entry
     */
    public MenuElement getMenuElement() {
        return menuElement;
    }
}
