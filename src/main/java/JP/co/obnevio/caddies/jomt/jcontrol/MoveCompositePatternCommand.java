package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * Moves boxes that may hold others (packages, classifiers, instances, parts) by one vector, as
 * one undoable step: what they hold moves with them, each box goes into the container it is
 * dropped on (or out of its container when dropped on none), an interface icon dropped on
 * another presentation of its interface joins it as a partner, and the ER subtype relationships
 * attached take the points their previews were dragged to.
 */
public class MoveCompositePatternCommand extends AbstractCommand {

    private List presentations = new ArrayList();

    /** The container under the drop point, or null. */
    private IRectPresentation parent;

    private Pnt2d dropPoint;

    private Vec2d moveVector = new Vec2d();

    /** The presentation of the interface a moved interface icon is dropped on, or null. */
    private IClassifierPresentation interfacePresentation;

    /** The subtype relationships to lay out again, with all their new points (ends included). */
    private Map subtypeRelationships = new LinkedHashMap();

    public void setPresentations(List presentations) {
        this.presentations = new ArrayList(presentations);
    }

    public void setParent(IRectPresentation parent) {
        this.parent = parent;
    }

    public void setDropPoint(Pnt2d dropPoint) {
        this.dropPoint = new Pnt2d(dropPoint);
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = new Vec2d(moveVector.x, moveVector.y);
    }

    public void setInterface(IClassifierPresentation interfacePresentation) {
        this.interfacePresentation = interfacePresentation;
    }

    /**
     * @param points the new points of the relationship, its ends included
     */
    public void addSubtypeRelationship(IERSubtypeRelationshipPresentation relationship,
            Pnt2d[] points) {
        subtypeRelationships.put(relationship, points);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List moved = new ArrayList();
        for (Object p : presentations) {
            addWithContents(p, moved);
        }
        for (Object p : moved) {
            ((IJomtPresentation) p).move(moveVector);
        }
        for (Object p : presentations) {
            changeContainer(store, (IJomtPresentation) p);
            if (p instanceof IClassifierPresentation) {
                joinInterface((IClassifierPresentation) p);
            }
        }
        for (Object entry : subtypeRelationships.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            IERSubtypeRelationshipPresentation relationship =
                    (IERSubtypeRelationshipPresentation) e.getKey();
            Pnt2d[] points = (Pnt2d[]) e.getValue();
            Pnt2d[] bends = new Pnt2d[Math.max(0, points.length - 2)];
            System.arraycopy(points, 1, bends, 0, bends.length);
            relationship.setPoints(bends);
            relationship.moveRectOnLine();
        }
    }

    /**
     * Adds the presentation and everything it holds, each once.
     */
    private static void addWithContents(Object p, List moved) {
        List group = new ArrayList();
        group.add(p);
        if (p instanceof IPackagePresentation) {
            ((IPackagePresentation) p).getAllSubSubElements(group);
        } else if (p instanceof IClassifierPresentation) {
            ((IClassifierPresentation) p).getAllSubSubElements(group);
        } else if (p instanceof IInstancePresentation) {
            ((IInstancePresentation) p).getAllSubSubElements(group);
        }
        for (Object member : group) {
            if (member instanceof IJomtPresentation && !moved.contains(member)) {
                moved.add(member);
            }
        }
    }

    /**
     * Puts the presentation into the container it was dropped on, or takes it out of its
     * container when it was dropped on none.
     */
    private void changeContainer(EntityStore store, IJomtPresentation p) {
        IRectPresentation from = p.getContainer();
        if (from == parent) {
            return;
        }
        if (parent != null) {
            if (p instanceof JomtPresentation && ((JomtPresentation) p).isLegalParent(parent)) {
                PropertyConflictChecker.moveIntoContainer(store, p.getDiagram(), from, parent, p,
                        dropPoint);
            }
            return;
        }
        EntityStore.markModified(p);
        EntityStore.markModified(from);
        if (from instanceof IPackagePresentation) {
            ((IPackagePresentation) from).removeSubElement(p);
        } else if (from instanceof IClassifierPresentation) {
            ((IClassifierPresentation) from).removeSubElement(p);
        } else {
            p.setContainer(null);
        }
    }

    /**
     * Makes the moved presentation and the interface presentation it was dropped on partners,
     * and puts the partners on the one dropped on.
     */
    private void joinInterface(IClassifierPresentation moved) {
        if (interfacePresentation == null || interfacePresentation == moved) {
            return;
        }
        EntityStore.markModified(moved);
        EntityStore.markModified(interfacePresentation);
        if (!interfacePresentation.getPartner().contains(moved)) {
            interfacePresentation.getPartner().add(moved);
        }
        if (!moved.getPartner().contains(interfacePresentation)) {
            moved.getPartner().add(interfacePresentation);
        }
        interfacePresentation.updatePartner();
    }
}
