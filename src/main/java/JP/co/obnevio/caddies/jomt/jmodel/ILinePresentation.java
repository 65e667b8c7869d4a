package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line drawn on a diagram between two points of its own (not attached to other presentations).
 */
public interface ILinePresentation extends IJomtPresentation {

    /**
     * @return a copy of the first point of the line
     */
    Pnt2d getStartLocation();

    void setStartLocation(Pnt2d location);

    /**
     * @return a copy of the last point of the line
     */
    Pnt2d getEndLocation();

    void setEndLocation(Pnt2d location);
}
