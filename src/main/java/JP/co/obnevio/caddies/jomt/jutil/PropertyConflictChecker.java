package JP.co.obnevio.caddies.jomt.jutil;

import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Containers on diagrams: whether an element (a property made a part) may be shown once more
 * inside a container presentation without clashing with what is shown there, which container
 * lies under a point, and putting a presentation into a container.
 */
public class PropertyConflictChecker {

    private PropertyConflictChecker() {
    }

    /**
     * Tells whether the element can be shown inside the container: no presentation held by the
     * container shows the element itself or another element of the same (non-empty) name.
     *
     * @param element the element to be shown, e.g. a property reused as a part
     * @param except a presentation held by the container that is not counted (the one being
     *        renamed), or null
     * @param container the container presentation, e.g. a class shown with its parts
     * @return true when nothing in the container clashes with the element
     */
    public static boolean isNameUnique(UModelElement element, IUPresentation except,
            IRectPresentation container) {
        String name = element.getNameString();
        for (Object value : container.getDiagram().getPresentations()) {
            if (value == except || !(value instanceof IJomtPresentation)
                    || ((IJomtPresentation) value).getContainer() != container) {
                continue;
            }
            UModelElement shown = ((IJomtPresentation) value).getModel();
            if (shown == element || (shown != null && name != null && !name.isEmpty()
                    && name.equals(shown.getNameString()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the rectangle presentation in front at the point: of the shown rectangle
     * presentations of the diagram whose rectangles hold the point, the one with the smallest
     * depth (the last of those with equal depths). Left out are the given presentations, the
     * presentations showing one of the given elements, and the presentations held (directly or
     * further in) by a left-out presentation, so that presentations being moved or dropped never
     * find themselves.
     *
     * @param diagram the diagram looked at
     * @param excluded presentations and model elements left out, or null
     * @param point the point, in diagram coordinates
     * @return the presentation found, or null
     */
    public static IRectPresentation findContainer(UDiagram diagram, List excluded, Pnt2d point) {
        IRectPresentation found = null;
        for (Object value : diagram.getPresentations()) {
            if (!(value instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation presentation = (IRectPresentation) value;
            if (!presentation.getVisibility() || !presentation.getRect().contains(point)
                    || isExcluded(presentation, excluded)) {
                continue;
            }
            if (found == null || presentation.getDepth() <= found.getDepth()) {
                found = presentation;
            }
        }
        return found;
    }

    private static boolean isExcluded(IJomtPresentation presentation, List excluded) {
        if (excluded == null) {
            return false;
        }
        for (IJomtPresentation p = presentation; p != null; p = p.getContainer()) {
            if (excluded.contains(p) || (p.getModel() != null && excluded.contains(p.getModel()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the presentation into the container presentation. A subsystem places it in the block
     * the location lies in; a package or a classifier holds it as a sub element; any other
     * container is only set as the presentation's container. The element shown follows where the
     * container's element owns it: an element put into a package becomes owned by the package, a
     * feature put into a classifier becomes the classifier's.
     *
     * @param store the store the change is made in
     * @param diagram the diagram of the presentations
     * @param from the container the presentation leaves, or null when it is in none
     * @param to the container the presentation goes into
     * @param presentation the presentation put in
     * @param location where the presentation is put, in diagram coordinates
     */
    public static void moveIntoContainer(EntityStore store, UDiagram diagram, IRectPresentation from,
            IRectPresentation to, IJomtPresentation presentation, Pnt2d location) {
        EntityStore.markModified(presentation);
        if (from != null) {
            EntityStore.markModified(from);
            if (from instanceof IPackagePresentation) {
                ((IPackagePresentation) from).removeSubElement(presentation);
            } else if (from instanceof IClassifierPresentation) {
                ((IClassifierPresentation) from).removeSubElement(presentation);
            } else {
                presentation.setContainer(null);
            }
        }
        EntityStore.markModified(to);
        if (to instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) to).addElementsDueToLocation(location, presentation);
        } else if (to instanceof IPackagePresentation) {
            ((IPackagePresentation) to).addSubElement(presentation);
        } else if (to instanceof IClassifierPresentation) {
            ((IClassifierPresentation) to).addSubElement(presentation);
        } else {
            presentation.setContainer(to);
        }

        UModelElement element = presentation.getModel();
        UModelElement owner = to.getModel();
        if (element != null && element.getNamespace() != owner
                && (owner instanceof UPackage
                        || (owner instanceof UClassifier && element instanceof UFeature))) {
            new SimpleModelElement(store, element).setNamespace((UNamespace) owner, element);
        }
    }
}
