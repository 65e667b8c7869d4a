/*
 * Presents a package as a folder whose default height is the body's plus the tab. It keeps the
 * list of presentations placed in it, and keeps each one's container pointing back to this package
 * on add and remove. getAllSubSubElements walks nested packages, classifiers and instances to
 * gather everything drawn inside. A copy starts with an empty list of sub elements.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A package drawn as a folder: a tab on top of a body. The presentations drawn in it are its sub
 * elements and have it as their container.
 */
public class PackagePresentation extends LabelPresentation implements IPackagePresentation {

    private static final long serialVersionUID = 1L;

    /** The height of the tab. */
    public static final double TAB_HEIGHT = 15;

    /**
     * Handed out as is by getAllSubElements, so callers see later adds and removes; the contains
     * check keeps each presentation in it at most once.
     */
    protected List subElements = new ArrayList();

    protected boolean withinBodyName = false;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UPackage && super.isValidModel(element);
    }

    @Override
    public String getLabel() {
        return model == null ? label : model.getNameString();
    }

    /**
     * Also the tab.
     */
    @Override
    public double getDefaultHeight() {
        return super.getDefaultHeight() + TAB_HEIGHT;
    }

    @Override
    public void addSubElement(IJomtPresentation presentation) {
        // The list and the container link are set separately, so adding a presentation that is
        // already here marks nothing changed and only repairs a stale container.
        if (!subElements.contains(presentation)) {
            setChanged();
            subElements.add(presentation);
        }
        if (presentation.getContainer() != this) {
            presentation.setContainer(this);
        }
    }

    @Override
    public void removeSubElement(IJomtPresentation presentation) {
        if (subElements.contains(presentation)) {
            setChanged();
            subElements.remove(presentation);
        }
        // The container is cleared only while it still points here, so a presentation already
        // moved to another container keeps that one.
        if (presentation.getContainer() == this) {
            presentation.setContainer(null);
        }
    }

    @Override
    public List getAllSubElements() {
        return subElements;
    }

    @Override
    public List getAllSubSubElements(List result) {
        // Each sub element goes into the result before its own contents, depth first; for a
        // package holding class C that holds X the result gets C, then X. Duplicates in the result
        // are not checked.
        for (Object sub : subElements) {
            result.add(sub);
            if (sub instanceof IPackagePresentation) {
                ((IPackagePresentation) sub).getAllSubSubElements(result);
            } else if (sub instanceof IClassifierPresentation) {
                ((IClassifierPresentation) sub).getAllSubSubElements(result);
            } else if (sub instanceof IInstancePresentation) {
                ((IInstancePresentation) sub).getAllSubSubElements(result);
            }
        }
        return result;
    }

    @Override
    public boolean isWithinBodyName() {
        return withinBodyName;
    }

    @Override
    public void setWithinBodyName(boolean within) {
        if (withinBodyName == within) {
            return;
        }
        setChanged();
        withinBodyName = within;
        // Resized only on a real change, since the name's place changes the fitted size.
        resize();
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // Every occurrence is replaced in place, so the order of the sub elements stays the same.
        for (int i = 0; i < subElements.size(); i++) {
            if (subElements.get(i) == oldPresentation) {
                subElements.set(i, newPresentation);
            }
        }
    }

    /**
     * A copy without sub elements: the copier gives it the copies of those.
     */
    @Override
    public Object clone() {
        PackagePresentation copy = (PackagePresentation) super.clone();
        // A fresh list keeps the copy from sharing this list with the original.
        copy.subElements = new ArrayList();
        return copy;
    }
}
