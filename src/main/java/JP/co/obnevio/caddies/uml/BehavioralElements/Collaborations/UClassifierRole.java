package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A role (lifeline) in a collaboration, played by instances of its base classifier; it sends and
 * receives messages and is covered by interaction fragments.
 * <p>
 * The members named "...Inv" and getConveredBy hold the other end of a relation that the message
 * or fragment changes: their adders and removers are called by that element, which links itself
 * too.
 */
public interface UClassifierRole extends UClassifier {

    /**
     * @return the classifier this role is based on, or null
     */
    UClassifier getBase();

    /**
     * Bases this role on the classifier, on both ends, leaving the former base.
     */
    void setBase(UClassifier base);

    /**
     * @return the interaction fragments that cover this role
     */
    List getConveredBy();

    void addConveredBy(UInteractionFragment fragment);

    void removeConveredBy(UInteractionFragment fragment);

    /**
     * @return the messages this role sends
     */
    List getSenderInvs();

    void addSenderInv(UMessage message);

    void removeSenderInv(UMessage message);

    /**
     * @return the messages this role receives
     */
    List getReceiverInvs();

    void addReceiverInv(UMessage message);

    void removeReceiverInv(UMessage message);
}
