/*
 * Holds an interaction's collaboration context and its ordered messages and fragments, mirroring
 * each link on the partner's side. setContext pairs with the collaboration's interaction list, and
 * addFragment pairs with the fragment's setEnclosingInteraction. Each side updates itself first,
 * so the call back ends at its early return. Messages are linked through the message's
 * setInteraction.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation of an interaction: its context, messages and fragments, each linked on both
 * ends.
 */
public class UInteractionImp extends UModelElementImp implements UInteraction {

    private UCollaboration context = null;

    private List messages = new ArrayList();

    private List fragments = new ArrayList();

    @Override
    public UCollaboration getContext() {
        return context;
    }

    @Override
    public void setContext(UCollaboration context) {
        // This check also stops the call back from the collaboration's addInteraction or
        // removeInteraction once the field already holds that value.
        if (this.context == context) {
            return;
        }
        UCollaboration former = this.context;
        modified();
        this.context = context;
        if (former != null) {
            former.removeInteraction(this);
        }
        if (context != null) {
            context.addInteraction(this);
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
        message.setInteraction(this);
    }

    @Override
    public void removeMessage(UMessage message) {
        if (!messages.contains(message)) {
            return;
        }
        modified();
        messages.remove(message);
        if (message.getInteraction() == this) {
            message.setInteraction(null);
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
        // Trace: addFragment(F) adds F, then F.setEnclosingInteraction(this) sets its field, drops
        // F from any former interaction, and calls addFragment(F) again, which returns at
        // contains.
        fragment.setEnclosingInteraction(this);
    }

    @Override
    public void removeFragment(UInteractionFragment fragment) {
        if (!fragments.contains(fragment)) {
            return;
        }
        modified();
        fragments.remove(fragment);
        // A fragment that has already moved to another interaction is left alone; only one still
        // pointing here is reset to null.
        if (fragment.getEnclosingInteraction() == this) {
            fragment.setEnclosingInteraction(null);
        }
    }

    /**
     * A copy in no collaboration, with no messages or fragments yet.
     */
    @Override
    public Object clone() {
        UInteractionImp copy = (UInteractionImp) super.clone();
        copy.context = null;
        copy.messages = new ArrayList();
        copy.fragments = new ArrayList();
        return copy;
    }
}
