package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A presentation of a pin: a small object node on the border of the action (or subactivity)
 * state that owns it, which is its server 0. Its name and its state are shown in labels of their
 * own beside it, outside the owner.
 */
public interface IPinPresentation extends IObjectFlowStatePresentation {

    /**
     * @return the label showing the pin's name
     */
    ILabelPresentation getNamePresentation();

    /**
     * @return the label showing the states of the pin's object, "[state]"
     */
    ILabelPresentation getStatePresentation();

    /**
     * @return the presentation of the action the pin is on, or null
     */
    ILabelPresentation getParentPresentation();

    /**
     * @return the location (top-left corner) that puts the pin's center on the owner's border
     *         where it is nearest to the point
     */
    Pnt2d getNearestPinLocation(Pnt2d point, ILabelPresentation owner);
}
