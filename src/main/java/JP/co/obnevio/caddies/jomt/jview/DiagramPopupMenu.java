package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The popup menu of a diagram view.
 */
public class DiagramPopupMenu extends JPopupMenu {

    /**
     * @return the entries of the menu in their order: menu items, separators, ...
     */
    public Component[] getMenuItems() {
        return getComponents();
    }
}
