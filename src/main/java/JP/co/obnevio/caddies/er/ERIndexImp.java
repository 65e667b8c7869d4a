/*
 * Keeps an index's unique and key flags and its attribute list, mirrored in each attribute's index
 * list through calls both ways that stop at the contains checks.
 */
package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation of an ER index: its flags and its attributes, linked on both ends.
 */
public class ERIndexImp extends UModelElementImp implements ERIndex {

    private boolean unique = false;

    private boolean key = false;

    private List erAttributes = new ArrayList();

    @Override
    public boolean isUnique() {
        return unique;
    }

    @Override
    public void setUnique(boolean unique) {
        modified();
        this.unique = unique;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public void setKey(boolean key) {
        modified();
        this.key = key;
    }

    @Override
    public List getERAttributes() {
        return erAttributes;
    }

    @Override
    public void addERAttribute(ERAttribute attribute) {
        if (erAttributes.contains(attribute)) {
            return;
        }
        modified();
        // Appended before the attribute is told, so its addERIndex callback here stops at the
        // contains check; the list keeps the order in which attributes were added.
        erAttributes.add(attribute);
        attribute.addERIndex(this);
    }

    @Override
    public void removeERAttribute(ERAttribute attribute) {
        if (!erAttributes.contains(attribute)) {
            return;
        }
        modified();
        erAttributes.remove(attribute);
        attribute.removeERIndex(this);
    }

    /**
     * A copy with the same flags over no attributes yet.
     */
    @Override
    public Object clone() {
        ERIndexImp copy = (ERIndexImp) super.clone();
        // The copy starts with an empty list of its own; the attributes still list only the
        // original index.
        copy.erAttributes = new ArrayList();
        return copy;
    }
}
