/*
 * Stereotype model element keeping three lists: the elements it is applied to, the generalizations
 * where it is the subtype, and those where it is the supertype. Each add or remove first checks
 * membership and returns at once when nothing would change; otherwise it calls modified(), edits
 * its own list and then updates the other end. The three flags have plain setters that call
 * modified() before storing. clone gives a copy with empty lists.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A stereotype: the elements it is applied to, and its generalizations.
 */
public class UStereotypeImp extends UModelElementImp implements UStereotype {

    /**
     * getExtendedElements hands out this list itself, so edits made through that list skip
     * modified() and the element's end.
     */
    private List extendedElements = new ArrayList();

    private List generalizations = new ArrayList();

    private List specializations = new ArrayList();

    private boolean isAbstract = false;

    private boolean isLeaf = false;

    private boolean isRoot = false;

    @Override
    public List getExtendedElements() {
        return extendedElements;
    }

    @Override
    public void addExtendedElement(UModelElement element) {
        // The element is already in the list before addStereotype runs, so if that end calls back
        // here, this check returns and the pair is not added twice.
        if (extendedElements.contains(element)) {
            return;
        }
        modified();
        extendedElements.add(element);
        element.addStereotype(this);
    }

    @Override
    public void removeExtendedElement(UModelElement element) {
        if (!extendedElements.contains(element)) {
            return;
        }
        modified();
        extendedElements.remove(element);
        element.removeStereotype(this);
    }

    @Override
    public List getGeneralizations() {
        return generalizations;
    }

    @Override
    public void addGeneralization(UGeneralization generalization) {
        if (generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.add(generalization);
        // setSubtype(this) links the generalization from its own side as well; a generalization
        // that is already listed never reaches here.
        generalization.setSubtype(this);
    }

    @Override
    public void removeGeneralization(UGeneralization generalization) {
        if (!generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.remove(generalization);
        // The subtype is cleared only while it still points here, so a generalization already
        // given another subtype keeps it.
        if (generalization.getSubtype() == this) {
            generalization.setSubtype(null);
        }
    }

    @Override
    public List getSpecializations() {
        return specializations;
    }

    @Override
    public void addSpecialization(UGeneralization generalization) {
        if (specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.add(generalization);
        generalization.setSupertype(this);
    }

    @Override
    public void removeSpecialization(UGeneralization generalization) {
        if (!specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.remove(generalization);
        if (generalization.getSupertype() == this) {
            generalization.setSupertype(null);
        }
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public void setAbstract(boolean isAbstract) {
        modified();
        this.isAbstract = isAbstract;
    }

    @Override
    public boolean isLeaf() {
        return isLeaf;
    }

    @Override
    public void setLeaf(boolean isLeaf) {
        modified();
        this.isLeaf = isLeaf;
    }

    @Override
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    public void setRoot(boolean isRoot) {
        modified();
        this.isRoot = isRoot;
    }

    /**
     * A copy with the same name and flags, applied to no element and with no generalizations.
     */
    @Override
    public Object clone() {
        // Whatever super.clone left in these fields, the copy gets new empty lists, so linking or
        // unlinking it never touches the original's elements or generalizations.
        UStereotypeImp copy = (UStereotypeImp) super.clone();
        copy.extendedElements = new ArrayList();
        copy.generalizations = new ArrayList();
        copy.specializations = new ArrayList();
        return copy;
    }
}
