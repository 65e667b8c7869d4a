package unnamed;

import javax.swing.JPopupMenu;

/**
 * A popup menu of the diagram and project views, shown with {@link #show}.
 */
public class PopupMenu extends JPopupMenu {
}
