/*
 * A parent-to-child link drawn from the source presentation to the target presentation, which can
 * join a ContainmentGroupPresentation to share a bundled route with its siblings. Membership is
 * held in server slot 3. setSharedGroup registers the group and recomputes points, and
 * unsetSharedGroup drops the group and clears the bend points. While the link is shared,
 * updatePoints builds two bend points from the group's direction and bundled point, and the
 * superclass right-angle and end-point updates are skipped. Removing a link also dismantles any
 * group left with fewer than two clients.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainmentPresentation 
    extends BinaryRelationPresentation 
    implements IContainmentPresentation {

    private static final Logger logger = LoggerFactory.getLogger(ContainmentPresentation.class);

    private static final long serialVersionUID = -1373653204169897366L;


  @Override
  public IUPresentation getChildPresentation() {
    return getTargetPresentation();
  }

  @Override
  public IUPresentation getParentPresentation() {
    return getSourcePresentation();
  }

  @Override
  public void setChildPresentation(final IUPresentation child) {
    setTargetPresentation(child);
  }

  @Override
  public void setParentPresentation(final IUPresentation parent) {
    setSourcePresentation(parent);
  }

  @Override
  public boolean isShared() {
    if (getSharedGroup() == null) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void setSharedGroup(final IContainmentGroupPresentation sharedPresentation) {
    setChanged();
    addServer(sharedPresentation, 3);

    updatePoints();
  }

  @Override
  public void unsetSharedGroup() {
    if (isShared()) {
      setChanged();
      removeServer(getSharedGroup());
      // Emptying the bend points returns the link to the superclass's own routing.
      points = new Pnt2d[]{};
    }
  }

  @Override
  public IContainmentGroupPresentation getSharedGroup() {
    return (IContainmentGroupPresentation)getServer(3);
  }

  @Override
  public void updatePoints() {
    if (isShared()) {
      final IContainmentGroupPresentation groupPresentation = getSharedGroup();

      // Copying the group's fractions makes every member leave the parent from the same point.
      setSourceEnd(groupPresentation.getSourceEndX(), groupPresentation.getSourceEndY());

      setChanged();
      // The existing array is reused only when it already holds exactly two points.
      if (points.length != 2) {
        points = new Pnt2d[]{new Pnt2d(), new Pnt2d()};
      }

      final int direction = groupPresentation.getBundledDirection();

      final Pnt2d bundledPoint = groupPresentation.getBundledPoint();

      final Pnt2d source = getSourceEndPnt();

      final Pnt2d target = getTargetEndPnt();

      // Example for direction 0: source (10,50), target (80,120) and bundled point (0,30) give
      // bend points (10,30) and (80,30), and the bundled point becomes (10,30).
      if (direction == 0) {
        points[0].setLocation(source.x, bundledPoint.y);
        points[1].setLocation(target.x, bundledPoint.y);

        groupPresentation.setBundledPoint(new Pnt2d(source.x, bundledPoint.y));

      } else if (direction == 1) {
        points[0].setLocation(bundledPoint.x, source.y);
        points[1].setLocation(bundledPoint.x, target.y);

        groupPresentation.setBundledPoint(new Pnt2d(bundledPoint.x, source.y));

      } else {
        // Any other direction is only reported, and the two bend points keep their previous
        // values.
        ErrorHandler.reportError("impossible direction");
      }
    }
    // Runs for shared and unshared links alike.
    super.updatePoints();
  }

  @Override
  public void updatePointsForRightAngle() {
    if (isShared()) {
      return;
    }
    super.updatePointsForRightAngle();
  }

  @Override
  public void update(final Observable o, final Object arg) {
    if (isValid()) {
      super.update(o, null);
      notifyObservers(null);
    }
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("[Containment,");
    buf.append(super.toString());
    buf.append("]");
    return buf.toString();
  }

  @Override
  public void remove() {
    // Iterates over a copy because gp.remove(this) calls unsetSharedGroup, which removes that
    // server from this link.
    for (Iterator itr = new ArrayList<Object>(servers).iterator(); itr.hasNext();) {
      Object ser = itr.next();

      if (ser instanceof IContainmentGroupPresentation) {
        IContainmentGroupPresentation gp = (IContainmentGroupPresentation)ser;

        gp.remove(this);
        // A group with fewer than two clients no longer bundles anything, so it is removed too,
        // which releases its remaining member.
        if (gp.getClients().size() < 2){
          gp.remove();
        }
        
      }
    }

    super.remove();
  }


  @Override
  protected void updateEndPoints() {
    // The end points of a shared link come from updatePoints instead.
    if (isShared()) {
      return;
    }
    super.updateEndPoints();
  }
}
