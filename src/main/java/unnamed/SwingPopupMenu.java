package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A popup menu made from a Swing menu built elsewhere (e.g. from a resource): it takes over that
 * menu's name and entries.
 */
public class SwingPopupMenu extends PopupMenu {

    private static final long serialVersionUID = 1L;

    /**
     * @param menu the built menu; its entries move to this menu
     */
    public SwingPopupMenu(JPopupMenu menu) {
        setName(menu.getName());
        for (Component entry : menu.getComponents()) {
            add(entry);
        }
    }
}
