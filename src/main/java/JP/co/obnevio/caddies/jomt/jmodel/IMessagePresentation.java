package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

/**
 * A message of a sequence diagram: a path from the activation that sends it (the source) to the
 * activation that receives it (the target). A message may fork into branch messages that leave
 * from the same point; the message they fork from is their branch parent.
 */
public interface IMessagePresentation extends IBinaryRelationPresentation {

    /**
     * @return the message shown
     */
    UMessage getMessage();

    /**
     * @return the point where the message leaves its source and the point where it reaches its
     *         target, as drawn
     */
    Pnt2d[] getPointsForJudge();

    /**
     * @return the return message that answers this call, or null
     */
    IMessagePresentation getReturnMsg();

    boolean isReturnMsgPresentation();

    /**
     * @return whether the message is sent by a lifeline to itself
     */
    boolean isSelfMsgPresentation();

    /**
     * @return whether the message creates the role it is sent to
     */
    boolean isCreateMsgPresentation();

    /**
     * @return whether the message has a receiver but no sender
     */
    boolean isFoundMsgPresentation();

    /**
     * @return whether the message has a sender but no receiver
     */
    boolean isLostMsgPresentation();

    /**
     * @return whether the message goes from a lifeline to a lifeline (no gate, not lost, not
     *         found)
     */
    boolean isNormalMsgPresentation();

    /**
     * @return whether branch messages fork from this message
     */
    boolean hasBranchMessage();

    /**
     * @return whether this message forks from another one
     */
    boolean isBranchMessage();

    /**
     * @return a new list of the branch messages, from the highest to the lowest
     */
    List getSortBranchMessage();

    /**
     * Makes the message fork from this one, on both ends.
     */
    void addBrachMessage(IMessagePresentation branch);

    /**
     * Makes this message fork from the other one, on both ends.
     */
    void addBrachParentMessage(IMessagePresentation parent);

    /**
     * Ends the forking of every branch message from this one, on both ends.
     */
    void removeAllBrachMessage();

    /**
     * Ends the forking of this message from its parents, on both ends.
     */
    void removeAllBrachParentMessage();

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
