package JP.co.obnevio.caddies.golf.util;

import javax.swing.JMenuItem;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Ties popup menu items to the elements they work on.
 */
public class MenuSupport {

    private MenuSupport() {
    }

    /**
     * Makes the item work on the element: its action command becomes its command followed by "%"
     * and the element's id, in place of an id it had. Without an element the item is left as it
     * is.
     *
     * @param element the element, or null
     * @param item the item
     */
    public static void bindElement(UModelElement element, JMenuItem item) {
        if (element == null) {
            return;
        }
        String command = item.getActionCommand().split("%")[0];
        item.setActionCommand(command + "%" + element.getId());
    }
}
