package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A presentation drawn as a path through points (a relation, a message), with a name label and
 * labels for its stereotypes and constraints.
 */
public interface IPathPresentation extends IJomtPresentation {

    /**
     * @return copies of the bend points, without the ends
     */
    Pnt2d[] getPoints();

    /**
     * Takes copies of the bend points and lays the path out again.
     */
    void setPoints(Pnt2d[] points);

    /**
     * @return copies of every point of the path, the ends included
     */
    Pnt2d[] getAllPoints();

    /**
     * @return copies of the points of the path as drawn, its ends cut at the borders of what it
     *         joins; null when it cannot be drawn
     */
    Pnt2d[] getOuterPoints();

    /**
     * @return the point half way along the path, or null when it has fewer than two points
     */
    Pnt2d getMiddlePnt();

    /**
     * @return the point at the fraction of the path, from 0 at the start to 1 at the end
     */
    Pnt2d getPreferedPnt(double fraction);

    ILabelPresentation getNamePresentation();

    /**
     * @return the live list of the labels of the model's stereotypes
     */
    List getStereotypePresentations();

    /**
     * @return the live list of the labels of the model's constraints
     */
    List getConstraintPresentations();
}
