/*
 * Keeps an operand's combined fragment and the fragments and messages nested in it, linked on both
 * ends. setEnclosingFragment pairs with the combined fragment's operand list, and the fragment
 * list pairs with each fragment's setEnclosingOperand. The message list is linked through the
 * message's setOperand. Because this class is itself a fragment, it can also be nested in another
 * operand or interaction through its inherited members.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of an interaction operand: its combined fragment, and the fragments and
 * messages nested in it, each linked on both ends.
 */
public class UInteractionOperandImp extends UInteractionFragmentImp implements UInteractionOperand {

    private UCombinedFragment enclosingFragment = null;

    private List fragments = new ArrayList();

    private List messages = new ArrayList();

    @Override
    public UCombinedFragment getEnclosingFragment() {
        return enclosingFragment;
    }

    @Override
    public void setEnclosingFragment(UCombinedFragment fragment) {
        // The identity check ends the exchange with the combined fragment's addOperand and
        // removeOperand.
        if (enclosingFragment == fragment) {
            return;
        }
        UCombinedFragment former = enclosingFragment;
        modified();
        enclosingFragment = fragment;
        if (former != null) {
            former.removeOperand(this);
        }
        if (fragment != null) {
            fragment.addOperand(this);
        }
    }

    @Override
    public List getFragments() {
        return fragments;
    }

    @Override
    public void addFragment(UInteractionFragment fragment) {
        if (fragments.contains(fragment)) {
            return;
        }
        modified();
        fragments.add(fragment);
        // If the fragment sat in another operand, setEnclosingOperand removes it there, and that
        // operand leaves the fragment's new link alone since it no longer names it.
        fragment.setEnclosingOperand(this);
    }

    @Override
    public void removeFragment(UInteractionFragment fragment) {
        if (!fragments.contains(fragment)) {
            return;
        }
        modified();
        fragments.remove(fragment);
        if (fragment.getEnclosingOperand() == this) {
            fragment.setEnclosingOperand(null);
        }
    }

    @Override
    public List getMessages() {
        return messages;
    }

    @Override
    public void addMessage(UMessage message) {
        if (messages.contains(message)) {
            return;
        }
        modified();
        messages.add(message);
        message.setOperand(this);
    }

    @Override
    public void removeMessage(UMessage message) {
        if (!messages.contains(message)) {
            return;
        }
        modified();
        messages.remove(message);
        // Reset only while the message still names this operand as its own.
        if (message.getOperand() == this) {
            message.setOperand(null);
        }
    }

    /**
     * A copy in no combined fragment, holding no fragments or messages yet.
     */
    @Override
    public Object clone() {
        UInteractionOperandImp copy = (UInteractionOperandImp) super.clone();
        // The copy lies in no combined fragment and shares no list with the source.
        copy.enclosingFragment = null;
        copy.fragments = new ArrayList();
        copy.messages = new ArrayList();
        return copy;
    }
}
