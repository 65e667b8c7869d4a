package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * A group of containment lines that share one line to their parent: they leave it at one end
 * point and run along a bundled line, across (direction 0) or down (direction 1).
 */
public interface IContainmentGroupPresentation extends ICompositeJomtPresentation {

    /**
     * @return 0 when the bundled line runs across, 1 when it runs down
     */
    int getBundledDirection();

    void setBundledDirection(int direction);

    /**
     * @param direction "horizontal" for 1, anything else for 0
     */
    void setBundledDirection(String direction);

    Pnt2d getBundledPoint();

    void setBundledPoint(Pnt2d point);

    /**
     * Puts the line in the group.
     *
     * @throws PresentationException when its parent is not the parent of the group
     */
    void add(IContainmentPresentation containment) throws PresentationException;

    /**
     * Takes the line out of the group.
     */
    void remove(IContainmentPresentation containment);

    /**
     * @return the live list of the lines of the group
     */
    List getSharedPresentations();

    /**
     * @return the parent of the lines, or null for an empty group
     */
    IUPresentation getSuperPresentation();

    void setSourceEnd(double x, double y);

    void setSourceEnd(Pnt2d ratios);

    double getSourceEndX();

    double getSourceEndY();

    /**
     * @return the point the group leaves the parent at, or null for an empty group
     */
    Pnt2d getSourceEndPnt();
}
