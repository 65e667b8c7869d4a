package JP.co.obnevio.caddies.jomt.jutil;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Read-only data in a project: elements taken in from another model, which the project may not
 * change.
 */
public class ReferModelUtil {

    private ReferModelUtil() {
    }

    /**
     * @return whether the store holds a model element marked read-only
     */
    public static boolean isNewVersionReadOnlyData(EntityStore store) {
        for (StateEditable entity : store.getAllEntities()) {
            if (entity instanceof UElement && ((UElement) entity).isReadOnly()) {
                return true;
            }
        }
        return false;
    }
}
