/*
 * Holds the elements a constraint applies to and links each one on both ends. The element's
 * addConstraint and removeConstraint call back here, and the contains check stops that call back.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a constraint: its text (the name) and the elements it constrains,
 * linked on both ends.
 */
public class UConstraintImp extends UModelElementImp implements UConstraint {

    private List constrainedElements = new ArrayList();

    @Override
    public List getConstrainedElements() {
        return constrainedElements;
    }

    @Override
    public void addConstrainedElement(UModelElement element) {
        if (constrainedElements.contains(element)) {
            return;
        }
        modified();
        constrainedElements.add(element);
        // Runs after the add, so the element's call back into addConstrainedElement finds the
        // element already listed and returns.
        element.addConstraint(this);
    }

    @Override
    public void removeConstrainedElement(UModelElement element) {
        if (!constrainedElements.contains(element)) {
            return;
        }
        modified();
        constrainedElements.remove(element);
        element.removeConstraint(this);
    }

    @Override
    public void copyAttributes(UConstraint source) {
        // Copies only the name, because the constraint text is held there; a null source throws
        // NullPointerException.
        setNameString(source.getNameString());
    }

    /**
     * A copy that constrains nothing yet.
     */
    @Override
    public Object clone() {
        UConstraintImp copy = (UConstraintImp) super.clone();
        copy.constrainedElements = new ArrayList();
        return copy;
    }
}
