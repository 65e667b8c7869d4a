package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;

import java.awt.geom.Rectangle2D;

/**
 * The frame around a diagram, with the diagram's name in its corner.
 */
public interface IFramePresentation extends ILabelPresentation {

    Line2d getTopLine();

    Line2d getBottomLine();

    Line2d getLeftLine();

    Line2d getRightLine();

    /**
     * @return the rectangle that holds every other presentation of the diagram with a margin; the
     *         frame's own when there is none
     */
    Rectangle2D getResizeRect();

    /**
     * Shows or hides the frame.
     */
    void setVisibility(boolean visibility);
}
