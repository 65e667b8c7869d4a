/*
 * Draws a generalization as a binary relation whose source end is the supertype and whose target
 * end is the subtype. For multiple inheritance it can join a shared group, held as server slot 3,
 * which bundles several generalizations onto one line. While it is in a group, updatePoints takes
 * the source end and the bundled line from the group and keeps two bend points on that line. The
 * inherited end-point and right-angle routines are skipped while it is in a group. Removing the
 * presentation takes it out of every group among its servers and removes any group left with fewer
 * than two members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  GeneralizationPresentation
    extends BinaryRelationPresentation implements IGeneralizationPresentation {

    private static final  Logger logger = LoggerFactory.getLogger(GeneralizationPresentation.class);
    static final long serialVersionUID = 6962151558466775836L;

    /**
     * Accepts only UGeneralization models that also pass the parent class check.
     */
    public boolean isValidModel(final  UModelElement me) {
        if (me instanceof  UGeneralization && super.isValidModel(me)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The supertype is kept as the source presentation; the subtype accessors below use the target
     * presentation.
     */
    public void setSuperPresentation(final  IUPresentation newSuperPre) {
        setSourcePresentation(newSuperPre);
    }

    public IUPresentation getSuperPresentation() {
        return getSourcePresentation();
    }

    public void setSubPresentation(final  IUPresentation newSubPre) {
        setTargetPresentation(newSubPre);
    }

    public IUPresentation getSubPresentation() {
        return getTargetPresentation();
    }

    public boolean isShared() {
        return getSharedGroup() != null;
    }

    //////////////////////////////////////// 多重継承用

    public void setSharedGroup(final  IGeneralizationGroupPresentation presentation) {
        // Marks this presentation changed before joining the group; updatePoints then snaps the
        // bend points to the group's line.
        setChanged();
        // server slot 3 holds the shared generalization group
        addServer(presentation, 3);
        updatePoints();
    }

    public void unsetSharedGroup() {
        if (isShared()) {
            setChanged();
            removeServer(getSharedGroup());
            // Drops the bend points that were aligned to the group's bundled line.
            points =  new Pnt2d[0];
        }
    }

    public IGeneralizationGroupPresentation getSharedGroup() {
        return (IGeneralizationGroupPresentation)getServer(3);
    }

    public void updatePoints() {
        if (isShared()) {
            final  IGeneralizationGroupPresentation ggp = getSharedGroup();

            setSourceEnd(ggp.getSourceEndX(), ggp.getSourceEndY());

            setChanged();

            // Reuses the two bend points when they exist; any other count is replaced by two new
            // points.
            if (points.length != 2 ) {
                points =  new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            }

            final  int bundledDirection = ggp.getBundledDirection();
            final  Pnt2d bundledPoint = ggp.getBundledPoint();
            final  Pnt2d sp = getSourceEndPnt();
            final  Pnt2d ep = getTargetEndPnt();
            // Direction 0 puts both bend points on the bundled y, and direction 1 on the bundled
            // x. For example, with direction 0, sp=(10,50), ep=(30,90) and bundled (0,70), the
            // bend points become (10,70) and (30,70), and the group's point becomes (10,70).
            if (bundledDirection == 0) {
                points[0].setLocation(sp.x, bundledPoint.y);
                points[1].setLocation(ep.x, bundledPoint.y);
                // Writes the bundled point back so the group's line starts at this
                // generalization's source x.
                ggp.setBundledPoint( new Pnt2d(sp.x, bundledPoint.y));
            } else if (bundledDirection == 1) {
                points[0].setLocation(bundledPoint.x, sp.y);
                points[1].setLocation(bundledPoint.x, ep.y);
                ggp.setBundledPoint( new Pnt2d(bundledPoint.x, sp.y));
            } else {
                ErrorHandler.reportError("impossible direction");
            }
            setRectForSubType(ggp);
        }
        // The parent update runs in both cases, after any shared bend points are set.
        super.updatePoints();
    }

    protected void setRectForSubType(final  IGeneralizationGroupPresentation ggp) {
    }

    public void updatePointsForRightAngle() {
        // A grouped generalization keeps the routing set by the group, so the inherited
        // right-angle adjustment is skipped.
        if (isShared()) {
            return;
        }
        super.updatePointsForRightAngle();
    }

    protected void updateEndPoints() {
        // End points of a grouped generalization come from the group in updatePoints, so they are
        // not recomputed here.
        if (isShared()) {
            return;
        }
        super.updateEndPoints();
    }

    public void update(final  Observable o, final  Object arg) {
        // Invalid presentations ignore notifications; valid ones refresh with a null argument and
        // then pass the notification on to their own observers.
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public void storeState( final  Hashtable hashtable) {
        super.storeState(hashtable);
    }

    public void restoreState( final  Hashtable hashtable) {
        setChanged();
        super.restoreState(hashtable);
    }

    public Object clone() {
        return super.clone();
    }

    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("[Generalization,");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }

    public void remove() {
        // Iterates over a copy of servers so the loop stays intact if leaving a group changes that
        // list.
        for (final  Object server : new ArrayList<>(
                        servers)) {
            if(server instanceof  IGeneralizationGroupPresentation) {
                final  IGeneralizationGroupPresentation ggp = 
                    ( IGeneralizationGroupPresentation)server;
                ggp.remove(this);

                // a group with fewer than two members is no longer needed
                if(ggp.getClients().size() < 2) {
                    ggp.remove();
                }
            }
        }

        // The parent removal runs only after every group has been handled.
        super.remove();
    }
}
