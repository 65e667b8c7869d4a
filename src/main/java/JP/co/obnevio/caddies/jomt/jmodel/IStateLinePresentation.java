package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A state line of a timing diagram: shows a state invariant, the state a lifeline is in during one
 * time unit (server 0), as a level line across the unit at the height of the state's label on the
 * lifeline.
 */
public interface IStateLinePresentation extends IJomtPresentation {

    /**
     * @return the time unit of the line (server 0), or null
     */
    ITimeUnitPresentation getTimeUnitPresentation();

    /**
     * @return the lifeline of the role the invariant covers, on the same diagram, or null
     */
    ILifelinePresentation getLifelinePresentation();

    /**
     * @return the label of the state on the lifeline, or null
     */
    ILabelPresentation getStateConditionPresentation();

    /**
     * @return the start and the end of the line; empty while the line lacks its unit, lifeline
     *         or state
     */
    Pnt2d[] getPoints();

    /**
     * @return the state line of the same lifeline in the unit before, or null
     */
    IStateLinePresentation getPrevious();

    /**
     * @return the state line of the same lifeline in the unit after, or null
     */
    IStateLinePresentation getNext();

    /**
     * @return whether the state goes on from the unit before
     */
    boolean isContinuous();
}
