package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A lifeline of a sequence diagram: the head box showing a classifier role, and the dashed line
 * that runs down from the middle of its bottom side. The activations, the termination and the
 * state invariants on the lifeline are its clients.
 */
public interface IClassifierRolePresentation extends IObjectPresentation {

    /**
     * @return the length of the line below the head box
     */
    double getLifelineLength();

    /**
     * Sets the length of the line below the head box; the clients are told.
     */
    void setLifelineLength(double length);

    /**
     * @return the x of the line: the middle of the head box
     */
    double getLifelineLocX();

    /**
     * @return the y where the line starts: the bottom of the head box
     */
    double getLifelineLocY();

    /**
     * @return the point where the line starts
     */
    Pnt2d getLifelineLocation();

    /**
     * @return the y where the line ends
     */
    double getLifelineMaxY();

    /**
     * @return the highest y the line may end at: below everything placed on it
     */
    double getMinLifelineMaxY();

    /**
     * @return the shortest length that keeps everything placed on the line on it
     */
    double getLifelineMinLength();

    /**
     * @return the termination (the cross of a destroyed role) at the end of the line, or null
     */
    ITerminationPresentation getTermination();

    /**
     * @return the activation that receives the destroy message, or null
     */
    IActivationPresentation getDestroyActivation();

    /**
     * Puts the termination, when there is one, on the end of the line.
     */
    void updateTermination();

    /**
     * Tells the clients that the line changed, so the activations on it line up with it again.
     */
    void updateLifeline();

    /**
     * Moves the head box up to the top row of the diagram's heads (where a head created by a
     * message left it); the line keeps its end.
     */
    void alignToTop();

    /**
     * Makes the lines of the other lifelines in the list end where this one ends, as far as
     * what is on them allows.
     */
    void fitSomeLifelineLengthOfMine(List presentations);

    /**
     * @return the height of the icon the head shows for its base classifier's stereotype (actor,
     *         boundary, ...), 0 without a base
     */
    double getObjectIconHeight();
}
