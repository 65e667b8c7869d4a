package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;

/**
 * An operation of a classifier.
 */
public interface UOperation extends UBehavioralFeature {

    /**
     * @return whether the operation has no implementation in its owner
     */
    boolean isAbstract();

    void setAbstract(boolean isAbstract);

    /**
     * Copies the operation's own values (abstract, visibility) from the other operation; name,
     * owner, parameters, conditions and relations stay.
     */
    void copyAttributes(UOperation source);

    /**
     * Records one of the operation's constraints as a precondition.
     */
    void addPreCondition(UConstraint constraint);

    /**
     * Records one of the operation's constraints as a postcondition.
     */
    void addPostCondition(UConstraint constraint);

    /**
     * Records one of the operation's constraints as its body condition, replacing the former one.
     */
    void setBodyCondition(UConstraint constraint);

    /**
     * @return the collaborations that realize this operation
     */
    List getRepresentedOperationInv();

    /**
     * Called by the collaboration that takes this operation as the one it represents.
     */
    void addRepresentedOperationInv(UCollaboration collaboration);

    void removeRepresentedOperationInv(UCollaboration collaboration);
}
