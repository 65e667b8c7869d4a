package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

/**
 * A message of a timing diagram: a path from a state line of the sender (the source) to a state
 * line of the receiver (the target).
 */
public interface ITimingMessagePresentation extends IBinaryRelationPresentation {

    /**
     * @return the message shown
     */
    UMessage getMessage();

    /**
     * Shows or hides the stereotype labels: "true" shows them.
     */
    void setStereotypeVisibility(String visibility);

    /**
     * @return whether the arguments are shown
     */
    boolean getParameterVisibility();

    /**
     * @return whether the types of the arguments are shown
     */
    boolean getParameterTypeVisibility();

    /**
     * @return whether the directions (in, out, inout) of the arguments are shown
     */
    boolean getParameterDirectionKindVisibility();

    /**
     * @return whether the variable the return value is assigned to is shown
     */
    boolean getReturnValueVariableVisibility();

    /**
     * @return whether the return value is shown
     */
    boolean getReturnValueVisibility();
}
