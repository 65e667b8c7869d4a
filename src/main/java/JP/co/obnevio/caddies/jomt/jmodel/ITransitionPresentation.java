package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a transition (an activity edge, a data flow): a path from the source
 * vertex's presentation to the target's, with a label for the edge's weight.
 */
public interface ITransitionPresentation extends IBinaryRelationPresentation {

    /**
     * @return whether the transition is an object flow: one of its ends is an object flow state
     */
    boolean isObjectFlow();

    /**
     * @return the label of the weight, made when asked first
     */
    ILabelPresentation getWeightPresentation();

    /**
     * Makes the label the weight label of this transition (not null).
     */
    void setWeightPresentation(ILabelPresentation weightPresentation);
}
