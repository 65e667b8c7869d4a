package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * One difference shown by the merge dialogs: an element (a model element or a presentation) of
 * the base project and its counterpart in the reference project, either of which is null when the
 * element exists on one side only. The unit carries the side chosen for it (its matrix value:
 * true keeps the base, false takes the reference).
 * <p>
 * A unit whose element exists on one side only decides for the units of the elements it owns:
 * keeping or dropping a whole element keeps or drops what it contains. Such owned units follow
 * their owner's choice and are not merge targets of their own.
 */
public class UiTheme {

    /** The element in the base (current) project, or null when it exists only in the reference. */
    public Object baseElement;

    /** The element in the reference (other) project, or null when it exists only in the base. */
    public Object referenceElement;

    /** Whether the base side is kept for this unit. */
    private boolean keepBase = false;

    /** Whether the dialogs show this unit (the view filter accepts both of its elements). */
    private boolean viewable = true;

    /** Whether the unit needs no decision of the user (no conflict, or forced by its owner). */
    private boolean resolved = false;

    /**
     * The units among the given ones that are merge targets for the given side: those whose
     * element on that side (on the other side when it has none there) is not owned by the element
     * of another one-sided unit of the collection. Each unit appears once, in the given order.
     *
     * @param units UiTheme objects
     * @param keepBase whether ownership is read in the base project (else in the reference)
     * @return the target units
     */
    public static List collectTargets(Collection units, boolean keepBase) {
        List results = new ArrayList();
        for (Iterator i = new LinkedHashSet(units).iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (unit.findOwnerUnit(units, keepBase) == null) {
                results.add(unit);
            }
        }
        return results;
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    /**
     * @return true when the element exists on both sides, so the user has to pick one
     */
    public boolean hasConflict() {
        return baseElement != null && referenceElement != null;
    }

    /**
     * @return true when the element exists on exactly one side
     */
    public boolean isOneSided() {
        return (baseElement == null) != (referenceElement == null);
    }

    /**
     * @return true when the unit has an element, and both elements, when there are two, are of the
     *         same kind
     */
    public boolean isMergeable() {
        if (baseElement == null || referenceElement == null) {
            return baseElement != null || referenceElement != null;
        }
        return baseElement.getClass() == referenceElement.getClass();
    }

    /**
     * @return true when the difference is about a matrix diagram
     */
    public boolean isMatrixValue() {
        return baseElement instanceof UMatrixDiagram || referenceElement instanceof UMatrixDiagram;
    }

    /**
     * The side taken when the user does not decide: an element present only in the base is kept,
     * one present only in the reference is taken over.
     *
     * @return true when the base side is kept by default
     */
    public boolean getBaseMatrixValue() {
        return baseElement != null;
    }

    /**
     * @return true when the base side is kept for this unit, false when the reference is taken
     */
    public boolean getMatrixValue() {
        return keepBase;
    }

    public void setMatrixValue(boolean keepBase) {
        this.keepBase = keepBase;
    }

    /**
     * Passes this unit's choice on to the units of the list that it decides for: when the
     * element exists on one side only, every unit whose element it owns takes the same side.
     *
     * @param conflictElements all units of the merge
     */
    public void applyMatrixValue(List conflictElements) {
        if (!isOneSided()) {
            return;
        }
        UModelElement owner = ownerOf(baseElement != null ? baseElement : referenceElement);
        if (owner == null) {
            return;
        }
        for (Iterator i = conflictElements.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (unit != this && (isOwnedBy(unit.baseElement, owner) || isOwnedBy(unit.referenceElement, owner))) {
                unit.keepBase = keepBase;
            }
        }
    }

    /**
     * Takes the given side for this unit, whatever it holds, and passes it on.
     *
     * @param keepBase true to keep the base, false to take the reference
     * @param conflictElements all units of the merge
     */
    public void applyAllMerge(boolean keepBase, List conflictElements) {
        setMatrixValue(keepBase);
        applyMatrixValue(conflictElements);
    }

    /**
     * Takes the given side only where both sides hold the element; an element present on one side
     * gets its default side ({@link #getBaseMatrixValue()}). A unit that cannot be merged is left
     * alone.
     *
     * @param keepBase true when the base wins conflicts, false when the reference wins
     * @param conflictElements all units of the merge
     */
    public void applySmartMerge(boolean keepBase, List conflictElements) {
        if (!isMergeable()) {
            return;
        }
        boolean value = (isOneSided() || !hasConflict()) ? getBaseMatrixValue() : keepBase;
        if (value != getMatrixValue()) {
            setMatrixValue(value);
            applyMatrixValue(conflictElements);
        }
    }

    /**
     * Recomputes whether the unit is solved without the user: it has no conflict, or a one-sided
     * unit of the list owns its element and decides for it.
     *
     * @param conflictElements all units of the merge
     */
    public void updateResolved(List conflictElements) {
        resolved = !hasConflict() || findOwnerUnit(conflictElements, true) != null
                || findOwnerUnit(conflictElements, false) != null;
    }

    /**
     * @return whether the unit was solved without the user, as last computed by
     *         {@link #updateResolved(List)}
     */
    public boolean isResolved() {
        return resolved;
    }

    /**
     * @return the first other one-sided unit whose element owns this unit's element on the given
     *         side, or null
     */
    private UiTheme findOwnerUnit(Collection units, boolean keepBase) {
        Object element = keepBase ? baseElement : referenceElement;
        if (element == null) {
            element = keepBase ? referenceElement : baseElement;
        }
        for (Iterator i = units.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (unit == this || !unit.isOneSided()) {
                continue;
            }
            Object ownerElement = unit.baseElement != null ? unit.baseElement : unit.referenceElement;
            if (ownerElement != element && isOwnedBy(element, ownerOf(ownerElement))) {
                return unit;
            }
        }
        return null;
    }

    /**
     * @return the model element standing for an element of a unit: the element itself, or the
     *         diagram of a presentation
     */
    static UModelElement modelOf(Object element) {
        if (element instanceof UModelElement) {
            return (UModelElement) element;
        }
        if (element instanceof IUPresentation) {
            return ((IUPresentation) element).getDiagram();
        }
        return null;
    }

    /**
     * @return the element as an owner of other elements: a model element, or null for a
     *         presentation, which owns nothing
     */
    private static UModelElement ownerOf(Object element) {
        return element instanceof UModelElement ? (UModelElement) element : null;
    }

    /**
     * @return true when the owner is the element's model element or one of its namespaces
     */
    private static boolean isOwnedBy(Object element, UModelElement owner) {
        if (element == null || owner == null || element == owner) {
            return false;
        }
        for (UModelElement e = modelOf(element); e != null; e = e.getNamespace()) {
            if (e == owner) {
                return true;
            }
        }
        return false;
    }
}
