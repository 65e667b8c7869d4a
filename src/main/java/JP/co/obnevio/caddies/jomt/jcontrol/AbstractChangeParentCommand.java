package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collection;

import unnamed.AbstractCommand;

/**
 * Base of the commands that move model elements under another parent.
 */
public class AbstractChangeParentCommand extends AbstractCommand {

    /**
     * Checks whether the elements may be moved under the parent: neither the parent nor any of the
     * elements may be read-only, and the parent may be none of the elements nor lie inside one of
     * them.
     *
     * @param parent the new parent, or null for none
     * @param elements the model elements to move
     * @return true when the move is allowed
     */
    protected boolean canChangeParent(UModelElement parent, Collection elements) {
        if (parent != null && parent.isReadOnly()) {
            return false;
        }
        for (Object element : elements) {
            if (element instanceof UModelElement && ((UModelElement) element).isReadOnly()) {
                return false;
            }
        }
        for (UModelElement owner = parent; owner != null; owner = owner.getNamespace()) {
            if (elements.contains(owner)) {
                return false;
            }
        }
        return true;
    }
}
