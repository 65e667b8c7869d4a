package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A time constraint: a short line from the point of the diagram it constrains to its text.
 */
public interface ITimeConstraintPresentation extends IJomtPresentation {

    /**
     * @return the point constrained, then the point of the text
     */
    Pnt2d[] getPoints();
}
