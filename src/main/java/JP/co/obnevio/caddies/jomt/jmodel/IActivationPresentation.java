package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

/**
 * An activation (execution specification) of a sequence diagram: a narrow box on a lifeline (its
 * father: a classifier role, or, for a gate, an interaction use or the frame) that the messages
 * sent and received during the execution join. An activation nested in another one (a call back
 * to the same lifeline) is its right activation and sits against its right side; the one it is
 * nested in is its left activation. The messages are its clients.
 */
public interface IActivationPresentation extends IRectPresentation {

    /**
     * @return the lifeline, interaction use or frame the activation is on (server 0), or null
     */
    ILabelPresentation getFather();

    /**
     * @return the live list of the messages this activation receives
     */
    List getAllIncomeMessages();

    void addIncomeMessage(IMessagePresentation message);

    void removeIncomeMessage(IMessagePresentation message);

    /**
     * @return the live list of the messages this activation sends
     */
    List getAllOutMessages();

    void addOutMessage(IMessagePresentation message);

    void removeOutMessage(IMessagePresentation message);

    /**
     * @return a new list of the messages received, then of the messages sent
     */
    List getAllMessages();

    /**
     * @return the live list of the activations this one is nested in, the nearest first
     */
    List getAllLeftActivation();

    /**
     * Nests this activation in the other one, on both ends.
     */
    void addLeftActivation(IActivationPresentation left);

    void removeLeftActivation(IActivationPresentation left);

    /**
     * @return the live list of the activations nested in this one
     */
    List getAllRightActivations();

    /**
     * Nests the other activation in this one, on both ends.
     */
    void addRightActivation(IActivationPresentation right);

    void removeRightActivation(IActivationPresentation right);

    /**
     * Moves this activation and, in turn, the activations nested in it.
     */
    void moveRightActivationPs(Vec2d movement);

    /**
     * @return the message whose receipt started this activation, or null
     */
    UMessage getActivator();

    void setActivator(UMessage activator);

    /**
     * @return the termination this activation ends in, or null
     */
    ITerminationPresentation getRelatedTp();

    /**
     * Ends this activation in the termination (null: in none), on both ends.
     */
    void setRelatedTp(ITerminationPresentation termination);

    /**
     * @return whether the activation is on a lifeline (not a gate on an interaction use or the
     *         frame)
     */
    boolean isNormalActivationPresentation();

    /**
     * @return whether a create message starts this activation
     */
    boolean isTargetApOfCreateMsg();

    /**
     * @return for a gate, the activation at the other end of its message; else null
     */
    IActivationPresentation getOppositeAp();

    /**
     * @return the received message placed highest, return messages left out; null when none
     */
    IMessagePresentation getTopestInMessage();

    /**
     * @return a new list of the activations the sent messages start, each followed by those
     *         nested deeper first
     */
    List getChainTargetAps();

    /**
     * @return a new list of the activations whose messages started this one, the nearest first
     */
    List getChainSourceAps();

    /**
     * Adds to the list the lifelines and interaction uses of the activations whose messages
     * started this one, in turn back along the chain.
     *
     * @return the list
     */
    List getChainCRpsOfRelatedActivator(List list);

    /**
     * @return the highest y the top may take without leaving a message or a nested activation
     *         above it
     */
    double getResizeMinY();

    /**
     * @return the lowest y the bottom must reach to keep the messages and the nested activations
     *         on the activation, the minimum height included
     */
    double getResizeMaxY();

    /**
     * @return the highest y the top may move up to: the start of the lifeline, or the top of the
     *         activation this one is nested in
     */
    double getMinLimitY();

    /**
     * @return the lowest y the bottom may move down to: the end of the lifeline, or the bottom of
     *         the activation this one is nested in
     */
    double getMinLimitMaxY();

    /**
     * Lines the activation up with its lifeline and grows it to hold its messages and nested
     * activations; the clients are told.
     */
    void resize();
}
