package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of generalizations drawn in a shared style: they leave their super element at one point
 * and run along one bundled line. The group's location is the bundled point, and its clients are
 * the generalizations.
 */
public class GeneralizationGroupPresentation extends CompositeJomtPresentation
        implements IGeneralizationGroupPresentation {

    private static final long serialVersionUID = 1L;

    protected int bundledDirection = 0;

    protected double sourceEndX = 0.5d;

    protected double sourceEndY = 0.5d;

    @Override
    public int getBundledDirection() {
        return bundledDirection;
    }

    @Override
    public Pnt2d getBundledPoint() {
        return getLocation();
    }

    @Override
    public void setBundledPoint(Pnt2d bundledPoint) {
        setLocation(bundledPoint);
    }

    @Override
    public List getSharedPresentations() {
        return getClients();
    }

    /**
     * Sets where the group leaves the super element, as ratios across and down its rectangle.
     */
    public void setSourceEnd(double x, double y) {
        if (sourceEndX == x && sourceEndY == y) {
            return;
        }
        setChanged();
        sourceEndX = x;
        sourceEndY = y;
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
        List members = getSharedPresentations();
        if (members.isEmpty()) {
            return null;
        }
        IGeneralizationPresentation first = (IGeneralizationPresentation) members.get(0);
        return BinaryRelationPresentation.getPntOnRect(first.getSourceRect(), sourceEndX,
                sourceEndY);
    }

    @Override
    public void remove(IGeneralizationPresentation generalization) {
        generalization.unsetSharedGroup();
    }

    /**
     * Takes every generalization out of the group before the group goes.
     */
    @Override
    public void remove() {
        for (Object p : new ArrayList<Object>(getClients())) {
            if (p instanceof IGeneralizationPresentation) {
                ((IGeneralizationPresentation) p).unsetSharedGroup();
            }
        }
        super.remove();
    }
}
