package unnamed;

import java.awt.Component;

/**
 * A popup menu seen through the Swing component that shows it.
 */
public interface PopupMenuImpl {

    /**
     * @return the Swing component that shows the menu
     */
    Component getComponent();
}
