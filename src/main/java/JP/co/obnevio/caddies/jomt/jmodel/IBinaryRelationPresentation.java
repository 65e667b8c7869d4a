package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A path from a source presentation (server 0) to a target presentation (server 1). Each end is
 * anchored at a point given by its ratios across and down the rectangle of the presentation it
 * joins (0.5, 0.5 is the center); the path as drawn leaves that rectangle at its border.
 */
public interface IBinaryRelationPresentation extends IPathPresentation {

    IUPresentation getSourcePresentation();

    /**
     * Joins the source end to the presentation (server 0) and lays the path out again.
     */
    void setSourcePresentation(IUPresentation source);

    IUPresentation getTargetPresentation();

    /**
     * Joins the target end to the presentation (server 1) and lays the path out again.
     */
    void setTargetPresentation(IUPresentation target);

    /**
     * @return the rectangle of the source presentation, or null without one
     */
    Rectangle2d getSourceRect();

    /**
     * @return the rectangle of the target presentation, or null without one
     */
    Rectangle2d getTargetRect();

    double getSourceEndX();

    double getSourceEndY();

    double getTargetEndX();

    double getTargetEndY();

    /**
     * Anchors the source end at the ratios across and down the source rectangle.
     */
    void setSourceEnd(double x, double y);

    /**
     * Anchors the target end at the ratios across and down the target rectangle.
     */
    void setTargetEnd(double x, double y);

    /**
     * @return the anchor point of the source end, or null without a source rectangle
     */
    Pnt2d getSourceEndPnt();

    /**
     * @return the anchor point of the target end, or null without a target rectangle
     */
    Pnt2d getTargetEndPnt();

    /**
     * @return whether the path is drawn with right angles only
     */
    boolean isRightAngleConstraint();

    void setRightAngleConstraint(boolean rightAngle);

    /**
     * @return whether the path is drawn as a curve
     */
    boolean isCurve();

    /**
     * @return whether the path joins a presentation to itself
     */
    boolean isSelfRelation();

    /**
     * @return whether the stereotype labels are shown
     */
    boolean isShowStereotype();

    /**
     * @return the group of paths drawn as one bundle this path belongs to, or null
     */
    ICompositeJomtPresentation getGroup();
}
