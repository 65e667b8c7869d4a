/*
 * Groups several containment links that leave the same parent so they can be drawn along one
 * bundled route. The group stores a bundle direction, a bundled point (kept as the group's own
 * location) and a source-end position given as fractions of the parent's rectangle. Members join
 * through add, which hands this group to the member's setSharedGroup, and the group's client list
 * is read back as its shared members. The first member supplies the parent and the source
 * rectangle. update forwards notifications only while at least one member exists.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

public class ContainmentGroupPresentation
  extends CompositeJomtPresentation
  implements IContainmentGroupPresentation {

  private static final long serialVersionUID = 406583971300238850L;

  /**
   * 0 or 1: ContainmentPresentation.updatePoints lines members up on bundledPoint.y for 0 and on
   * bundledPoint.x for 1, and reports any other value as an error.
   */
  protected int bundledDirection = 0;

  /**
   * Fraction across the parent rectangle; setSourceEnd keeps it within 0.01..0.99, and the default
   * 0.5 is the centre.
   */
  protected double sourceEndX = 0.5d;

  protected double sourceEndY = 0.5d;

  public ContainmentGroupPresentation() {
    super();
  }



  @Override
  public boolean isValidModel(final UModelElement element) {
    // The element is ignored, so any value is accepted.
    return true;
  }

  @Override
  public void setBundledDirection(final int bundledDirection) {
    if (this.bundledDirection == bundledDirection) {
      return;
    } else {
      setChanged();
      this.bundledDirection = bundledDirection;
    }
  }

  @Override
  public void setBundledDirection(final String bundledDir) {
    // Sets the field without setChanged. "horizontal" gives 1, any other string gives 0, and a
    // null string throws NullPointerException.
    bundledDirection = bundledDir.equals("horizontal") ? 1 : 0;
  }

  @Override
  public int getBundledDirection() {
    return bundledDirection;
  }

  @Override
  public void setBundledPoint(final Pnt2d bundledPoint) {
    // The bundled point is the group's location, so moving the group moves the point where the
    // members meet.
    setLocation(bundledPoint);
  }

  @Override
  public Pnt2d getBundledPoint() {
    return getLocation();
  }

  @Override
  public void add(final IContainmentPresentation cp) throws PresentationException {
    // Once the group has members, a newcomer must have the same parent as the first member, or
    // PresentationException is thrown; an empty group accepts any link.
    if (getSuperPresentation() != null) {
      if (cp.getParentPresentation() != getSuperPresentation()) {
        throw new PresentationException();
      }
    }
    cp.setSharedGroup(this);
  }

  @Override
  public void remove(final IContainmentPresentation cp) {
    cp.unsetSharedGroup();
  }

  @Override
  public void remove() {
    // Iterates over a copy of clients because unsetting a member's shared group can change that
    // list during the loop.
    for (Object p : new ArrayList<Object>(clients)) {
      if (p instanceof IContainmentPresentation) {
        ((IContainmentPresentation)p).unsetSharedGroup();
      }
    }

    super.remove();
  }

  @Override
  public List getSharedPresentations() {
    return getClients();
  }

  @Override
  public IUPresentation getSuperPresentation() {
    if (getSharedPresentations().size() == 0) {
      return null;
    } else {
      return ((IContainmentPresentation)getSharedPresentations().get(0)).getParentPresentation();
    }
  }


  @Override
  public void setSourceEnd(final double x, final double y) {
    // The equality test uses the raw input. For example, setSourceEnd(1.2, 0.005) stores 0.99 and
    // 0.01, and repeating the same call marks the group changed again.
    if (sourceEndX == x && sourceEndY == y){
      return;
    } else {
      setChanged();
    }
    if (x <= 0.01d) {
      sourceEndX = 0.01d;
    } else if (x >= 0.99d) {
      sourceEndX = 0.99d;
    } else {
      sourceEndX = x;
    }
    if (y <= 0.01d) {
      sourceEndY = 0.01d;
    } else if (y >= 0.99d) {
      sourceEndY = 0.99d;
    } else {
      sourceEndY = y;
    }
  }

  @Override
  public void setSourceEnd(final  Pnt2d sourceEnd) {
    setSourceEnd(sourceEnd.getX(), sourceEnd.getY());
  }

  @Override
  public double getSourceEndX() {
    return sourceEndX;
  }

  @Override
  public double getSourceEndY() {
    return sourceEndY;
  }

  @Override
  public Pnt2d getSourceEndPnt() {
    if (isValid()) {
      final IContainmentPresentation p = (IContainmentPresentation)getSharedPresentations().get(0);
      // Maps the stored fractions onto the first member's source rectangle. The result is null
      // when the group has no members.
      return BinaryRelationPresentation.getPntOnRect(p.getSourceRect(), sourceEndX, sourceEndY);
    } else {
      return null;
    }
  }

  @Override
  public boolean isValid() {
    return isValidPReference();
  }

  @Override
  public boolean isValidPReference() {
    final List<?> sharedPres = getSharedPresentations();
    // Valid only when the first shared entry exists and is non-null.
    if (sharedPres.size() > 0 && sharedPres.get(0) != null) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void update(final Observable o, final Object arg) {
    if (isValid()) {
      // The incoming argument is replaced by null before it is passed on.
      super.update(o, null);
      notifyObservers(null);
    }
  }



  @Override
  public void storeState(final Hashtable hash) {
    hash.put("sourceEndX", new Double(sourceEndX));
    hash.put("sourceEndY", new Double(sourceEndY));
    hash.put("bundledDirection", new Integer(bundledDirection));
    super.storeState(hash);
  }

  @Override
  public void restoreState(final Hashtable hash) {
    // Stored values are restored without clamping. A missing key keeps the current value, and a
    // wrong value type throws ClassCastException.
    setChanged();
    Object value = hash.get("sourceEndX");
    if (value != null) {
      sourceEndX = ((Double)value).doubleValue();
    }
    value = hash.get("sourceEndY");
    if (value != null) {
      sourceEndY = ((Double)value).doubleValue();
    }
    value = hash.get("bundledDirection");
    if (value != null) {
      bundledDirection = ((Integer)value).intValue();
    }
    super.restoreState(hash);
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("[ContainmentGroup,");
    buf.append(super.toString());
    buf.append("]");
    return buf.toString();
  }
}
