/*
 * Keeps a classifier role's base classifier, the fragments that cover it, and the messages it
 * sends and receives, each matched on the partner's side. Every adder and setter returns first
 * when nothing would change. It then updates its own field or list, and only then calls the
 * partner, so a call back from the partner stops at that first check. The message removers reset
 * the message's sender or receiver only while the message still names this role. clone gives a
 * copy with none of these links.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * The implementation of a classifier role: its base, the fragments covering it and the messages
 * it sends and receives, each linked on both ends.
 */
public class UClassifierRoleImp extends UClassifierImp implements UClassifierRole {

    private UClassifier base = null;

    /**
     * Mirrors the covereds list of each fragment; addCovered on the fragment and addConveredBy
     * here each fill both lists.
     */
    private List converedBy = new ArrayList();

    private List senderInvs = new ArrayList();

    private List receiverInvs = new ArrayList();

    @Override
    public UClassifier getBase() {
        return base;
    }

    @Override
    public void setBase(UClassifier base) {
        // This identity check ends the exchange: a base that calls back setBase with the same
        // classifier returns here.
        if (this.base == base) {
            return;
        }
        UClassifier former = this.base;
        modified();
        // The field is set before the base is called, so any call back into setBase sees the new
        // value and stops at the check.
        this.base = base;
        if (former != null) {
            former.removeBaseInv(this);
        }
        if (base != null) {
            base.addBaseInv(this);
        }
    }

    @Override
    public List getConveredBy() {
        return converedBy;
    }

    @Override
    public void addConveredBy(UInteractionFragment fragment) {
        if (converedBy.contains(fragment)) {
            return;
        }
        modified();
        converedBy.add(fragment);
        // Trace: addConveredBy(F) adds F, then F.addCovered(this) adds this role and calls
        // addConveredBy(F) again, which returns at the contains check.
        fragment.addCovered(this);
    }

    @Override
    public void removeConveredBy(UInteractionFragment fragment) {
        if (!converedBy.contains(fragment)) {
            return;
        }
        modified();
        converedBy.remove(fragment);
        // Both sides remove before calling each other, so the second call back finds nothing and
        // returns.
        fragment.removeCovered(this);
    }

    @Override
    public List getSenderInvs() {
        return senderInvs;
    }

    @Override
    public void addSenderInv(UMessage message) {
        if (senderInvs.contains(message)) {
            return;
        }
        modified();
        senderInvs.add(message);
        message.setSender(this);
    }

    @Override
    public void removeSenderInv(UMessage message) {
        if (!senderInvs.contains(message)) {
            return;
        }
        modified();
        senderInvs.remove(message);
        // Reset only when the message still names this role as sender, so a message already given
        // another sender keeps it.
        if (message.getSender() == this) {
            message.setSender(null);
        }
    }

    @Override
    public List getReceiverInvs() {
        return receiverInvs;
    }

    @Override
    public void addReceiverInv(UMessage message) {
        if (receiverInvs.contains(message)) {
            return;
        }
        modified();
        receiverInvs.add(message);
        message.setReceiver(this);
    }

    @Override
    public void removeReceiverInv(UMessage message) {
        if (!receiverInvs.contains(message)) {
            return;
        }
        modified();
        receiverInvs.remove(message);
        if (message.getReceiver() == this) {
            message.setReceiver(null);
        }
    }

    /**
     * A copy with no base, covered by no fragment, sending and receiving no message yet.
     */
    @Override
    public Object clone() {
        UClassifierRoleImp copy = (UClassifierRoleImp) super.clone();
        // Nulls and fresh lists keep the copy from sharing the source's links or lists.
        copy.base = null;
        copy.converedBy = new ArrayList();
        copy.senderInvs = new ArrayList();
        copy.receiverInvs = new ArrayList();
        return copy;
    }
}
