package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line drawn through several points of its own (a free-hand line, a highlighter stroke).
 */
public interface IPolyLinePresentation extends ILinePresentation {

    /**
     * @return copies of the points, in order
     */
    Pnt2d[] getPoints();

    void setPoints(Pnt2d[] points);
}
