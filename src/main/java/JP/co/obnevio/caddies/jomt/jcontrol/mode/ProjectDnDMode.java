package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.AbstractChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Drag and drop of model elements in the project tree: knows the elements being dragged and
 * whether they may be dropped on an element, that is, moved under it as their new parent.
 */
public class ProjectDnDMode {

    /** The model elements being dragged, in the order they were added. */
    private final List<UModelElement> draggedElements = new ArrayList<UModelElement>();

    /**
     * Adds an element to the ones being dragged.
     */
    public void addDraggedElement(UModelElement element) {
        draggedElements.add(element);
    }

    /**
     * @return the elements being dragged
     */
    public List<UModelElement> getDraggedElements() {
        return draggedElements;
    }

    /**
     * Makes the elements the ones being dragged.
     */
    public void setDraggedElements(Collection<UModelElement> elements) {
        List<UModelElement> copy = new ArrayList<UModelElement>(elements);
        draggedElements.clear();
        draggedElements.addAll(copy);
    }

    /**
     * Whether every dragged element may be moved under the parent. The parent change rule applies
     * (nothing read-only, the parent is none of the elements and lies in none of them), ER and
     * UML elements stay on their own side, and each element needs a parent of its kind: a feature
     * a classifier, a package a package, a classifier a package or (nestable in nestable) a
     * class, anything else a namespace.
     *
     * @param parent the element dropped on
     * @return true when the elements may be dropped on it
     */
    public boolean canDropOn(UModelElement parent) {
        if (parent == null || draggedElements.isEmpty()
                || !new ParentChangeRule().allows(parent, draggedElements)) {
            return false;
        }
        boolean erParent = SimpleModelElement.isERModelElement(parent);
        for (UModelElement element : draggedElements) {
            if (SimpleModelElement.isERModelElement(element) != erParent) {
                return false;
            }
            if (!isParentKindFor(element, parent)) {
                return false;
            }
        }
        return true;
    }

    private boolean isParentKindFor(UModelElement element, UModelElement parent) {
        if (element instanceof UFeature) {
            return parent instanceof UClassifier;
        }
        if (element instanceof UPackage) {
            return parent instanceof UPackage;
        }
        if (element instanceof UClassifier) {
            return parent instanceof UPackage
                    || (ClassifierUtil2.isNestable((UClassifier) element)
                            && parent instanceof UClassifier
                            && ClassifierUtil2.isNestable((UClassifier) parent));
        }
        return parent instanceof UNamespace;
    }

    /**
     * Gives access to the rule the commands that move elements under another parent apply.
     */
    private static final class ParentChangeRule extends AbstractChangeParentCommand {

        boolean allows(UModelElement parent, Collection elements) {
            return canChangeParent(parent, elements);
        }
    }
}
