/*
 * Shows a component instance as a labelled box and keeps an ordered list of the presentations
 * drawn inside it. Adding a sub element records it once and points its container back at this box.
 * getAllSubSubElements walks that list depth first through nested instance and classifier
 * presentations. resetPReference swaps a replaced presentation in place, and clone starts with an
 * empty list.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A componentinstance drawn as a box showing "name : Type", each part while shown; the presentations
 * drawn in it are its sub elements and have it as their container.
 */
public class ComponentInstancePresentation extends InstancePresentation implements IComponentInstancePresentation {

    private static final long serialVersionUID = 1L;

    protected List subElements = new ArrayList();

    @Override
    public boolean isValidModel(UModelElement element) {
        // Both tests must hold: the element must be a component instance and also pass the
        // superclass's instance checks.
        return element instanceof UComponentInstance && super.isValidModel(element);
    }

    /**
     * @return "name : Type", each part while shown
     */
    @Override
    public String getLabel() {
        if (model == null) {
            return label;
        }
        // With the name hidden and the type shown, the label starts with the separator, e.g. " :
        // Server"; with both hidden it is empty.
        String text = instanceNameVisibility ? model.getNameString() : "";
        UClassifier type = getBaseClass();
        if (instanceTypeVisibility && type != null) {
            text += " : " + type.getNameString();
        }
        return text;
    }

    @Override
    public void addSubElement(IJomtPresentation presentation) {
        // setChanged comes only with a real addition, but the container link below is checked even
        // for a presentation already listed.
        if (!subElements.contains(presentation)) {
            setChanged();
            subElements.add(presentation);
        }
        if (presentation.getContainer() != this) {
            presentation.setContainer(this);
        }
    }

    @Override
    public List getAllSubElements() {
        return subElements;
    }

    @Override
    public List getAllSubSubElements(List result) {
        // Each sub element is added before its own descendants, so a holder precedes what it
        // holds; the caller's list is filled and returned.
        for (Object sub : subElements) {
            result.add(sub);
            if (sub instanceof IInstancePresentation) {
                ((IInstancePresentation) sub).getAllSubSubElements(result);
            } else if (sub instanceof IClassifierPresentation) {
                ((IClassifierPresentation) sub).getAllSubSubElements(result);
            }
        }
        return result;
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // Every slot holding the old presentation is replaced at the same index, so the order of
        // the list is kept.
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
        ComponentInstancePresentation copy = (ComponentInstancePresentation) super.clone();
        copy.subElements = new ArrayList();
        return copy;
    }
}
