package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A group of generalizations that share one line to their super element: they leave it at one
 * end point and run along a bundled line, across (direction 0) or down (direction 1).
 */
public interface IGeneralizationGroupPresentation extends ICompositeJomtPresentation {

    /**
     * @return 0 when the bundled line runs across, 1 when it runs down
     */
    int getBundledDirection();

    /**
     * @return the point the bundled line goes through
     */
    Pnt2d getBundledPoint();

    void setBundledPoint(Pnt2d point);

    /**
     * @return the live list of the generalizations of the group
     */
    List getSharedPresentations();

    double getSourceEndX();

    double getSourceEndY();

    /**
     * @return the point the group leaves the super element at, or null for an empty group
     */
    Pnt2d getSourceEndPnt();

    /**
     * Takes the generalization out of the group.
     */
    void remove(IGeneralizationPresentation generalization);
}
