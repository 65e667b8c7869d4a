/*
 * Puts generalization or containment presentations into one shared group, or, with shared off,
 * takes each out of its group. Set the lists, diagram and flag before execution; shared starts as
 * true. doExecute handles containments first, then generalizations, each only when its list is
 * non-null. For each list, the first existing group found is reused. Otherwise a new group is
 * created in the store, put on the diagram when one is set, and anchored at the first relation's
 * source end, with its bundle point halfway along that relation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

/**
 * Draws generalizations, or containments, in a shared style: they join one group and share its
 * line (or, with shared off, leave their groups). The first relation of the list is the one the
 * user picked; a group one of the relations already belongs to is kept for all of them.
 */
public class SharedStyleCommand extends AbstractCommand {

    /** The generalizations to group, or null. */
    private List generalizations;

    /** The containments to group, or null. */
    private List containments;

    /** The diagram a new group is drawn in. */
    private UDiagram diagram;

    /** True to put the relations in one group, false to take them out of their groups. */
    private boolean shared = true;

    /**
     * The list is raw; its elements must be IGeneralizationPresentation, or applyToGeneralizations
     * throws ClassCastException.
     */
    public void setGeneralizations(List generalizations) {
        this.generalizations = generalizations;
    }

    /**
     * Elements must be IContainmentPresentation, or applyToContainments throws ClassCastException.
     */
    public void setContainments(List containments) {
        this.containments = containments;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (containments != null) {
            applyToContainments(store);
        }
        if (generalizations != null) {
            applyToGeneralizations(store);
        }
    }

    private void applyToContainments(EntityStore store) throws Exception {
        // Un-sharing only removes relations from the groups they are in; relations with no group
        // are left alone, and no group is created.
        if (!shared) {
            for (Object o : containments) {
                IContainmentPresentation cp = (IContainmentPresentation) o;
                if (cp.getSharedGroup() != null) {
                    cp.getSharedGroup().remove(cp);
                }
            }
            return;
        }
        IContainmentGroupPresentation group = null;
        // The first relation in list order that has a group decides it. For example, with [a
        // (none), b (G), c (H)], all three end up in G, and c leaves H.
        for (Object o : containments) {
            IContainmentPresentation cp = (IContainmentPresentation) o;
            if (cp.getSharedGroup() != null) {
                group = cp.getSharedGroup();
                break;
            }
        }
        // With no group found, get(0) needs a non-empty list; an empty list throws
        // IndexOutOfBoundsException.
        if (group == null) {
            IContainmentPresentation first = (IContainmentPresentation) containments.get(0);
            ContainmentGroupPresentation created = new ContainmentGroupPresentation();
            store.add(created);
            // Without a diagram, the new group exists only in the store.
            if (diagram != null) {
                diagram.addPresentation(created);
            }
            created.setSourceEnd(first.getSourceEndX(), first.getSourceEndY());
            // The bundle point is the midpoint of the first relation's two ends.
            created.setBundledPoint(midPoint(first.getSourceEndPnt(), first.getTargetEndPnt()));
            group = created;
        }
        // Iterates a copy, so changes to the caller's list made by add or remove cannot disturb
        // the loop.
        for (Object o : new ArrayList(containments)) {
            IContainmentPresentation cp = (IContainmentPresentation) o;
            // Relations already in the group are skipped, so the relation that supplied the group
            // and any repeated entry are not added twice.
            if (cp.getSharedGroup() != group) {
                if (cp.getSharedGroup() != null) {
                    cp.getSharedGroup().remove(cp);
                }
                // Containments join through the group's add, whereas generalizations join through
                // setSharedGroup.
                group.add(cp);
            }
        }
    }

    private void applyToGeneralizations(EntityStore store) {
        if (!shared) {
            for (Object o : generalizations) {
                IGeneralizationPresentation gp = (IGeneralizationPresentation) o;
                if (gp.getSharedGroup() != null) {
                    gp.getSharedGroup().remove(gp);
                }
            }
            return;
        }
        IGeneralizationGroupPresentation group = null;
        for (Object o : generalizations) {
            IGeneralizationPresentation gp = (IGeneralizationPresentation) o;
            if (gp.getSharedGroup() != null) {
                group = gp.getSharedGroup();
                break;
            }
        }
        if (group == null) {
            IGeneralizationPresentation first = (IGeneralizationPresentation) generalizations.get(0);
            GeneralizationGroupPresentation created = new GeneralizationGroupPresentation();
            store.add(created);
            if (diagram != null) {
                // Unlike the containment group, the generalization group is also given its
                // diagram.
                created.setDiagram(diagram);
                diagram.addPresentation(created);
            }
            created.setSourceEnd(first.getSourceEndX(), first.getSourceEndY());
            created.setBundledPoint(midPoint(first.getSourceEndPnt(), first.getTargetEndPnt()));
            group = created;
        }
        // This loop walks the list itself, not a copy as for containments.
        for (Object o : generalizations) {
            IGeneralizationPresentation gp = (IGeneralizationPresentation) o;
            if (gp.getSharedGroup() != group) {
                if (gp.getSharedGroup() != null) {
                    gp.getSharedGroup().remove(gp);
                }
                gp.setSharedGroup(group);
            }
        }
    }

    /**
     * @return the point halfway between the two, or the one given when the other is null
     */
    private static Pnt2d midPoint(Pnt2d a, Pnt2d b) {
        // When both points are null, the result is null.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // For example, (0, 0) and (10, 4) give (5, 2); division by 2.0 keeps half units.
        return new Pnt2d((a.x + b.x) / 2.0, (a.y + b.y) / 2.0);
    }
}
