package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.List;

/**
 * An interaction use of a sequence diagram: a frame referring to another interaction, placed over
 * the lifelines it covers. Messages enter and leave it through its gates, activations whose
 * father it is.
 */
public interface IInteractionUsePresentation extends ILabelPresentation {

    /**
     * @return the interaction use shown
     */
    UInteractionUse getInteractionUse();

    /**
     * @return a new list of the messages that join the gates of this interaction use
     */
    List getAllRelatedMessages();

    /**
     * @return the gate placed highest, or null without gates
     */
    IActivationPresentation getTopGatePs();

    /**
     * @return the gate placed lowest, or null without gates
     */
    IActivationPresentation getBottomGatePs();
}
