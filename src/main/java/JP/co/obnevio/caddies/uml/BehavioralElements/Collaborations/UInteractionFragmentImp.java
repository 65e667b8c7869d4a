/*
 * Serves as the base for interaction fragments: it keeps the roles a fragment covers, and the
 * operand and interaction it sits in, each mirrored on the partner's side. Covered roles pair with
 * the role's converedBy list, and the enclosing operand and interaction pair with their fragment
 * lists. Each mutator returns first when nothing changes and sets its own state before calling
 * out, so the partner's call back stops at that check. The operand link and the interaction link
 * are set independently of each other.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation every interaction fragment builds on: the roles it covers and the operand or
 * interaction it lies in, each linked on both ends.
 */
public abstract class UInteractionFragmentImp extends UModelElementImp
        implements UInteractionFragment {

    private List covereds = new ArrayList();

    private UInteractionOperand enclosingOperand = null;

    private UInteraction enclosingInteraction = null;

    @Override
    public List getCovereds() {
        return covereds;
    }

    @Override
    public void addCovered(UClassifierRole role) {
        if (covereds.contains(role)) {
            return;
        }
        modified();
        covereds.add(role);
        role.addConveredBy(this);
    }

    @Override
    public void removeCovered(UClassifierRole role) {
        if (!covereds.contains(role)) {
            return;
        }
        modified();
        covereds.remove(role);
        // removeCovered and removeConveredBy remove before calling each other, so the second call
        // back finds nothing and returns.
        role.removeConveredBy(this);
    }

    @Override
    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    @Override
    public void setEnclosingOperand(UInteractionOperand operand) {
        if (enclosingOperand == operand) {
            return;
        }
        UInteractionOperand former = enclosingOperand;
        modified();
        enclosingOperand = operand;
        if (former != null) {
            // The former operand's removeFragment sees that the fragment now names another
            // operand, or none, and so does not reset it.
            former.removeFragment(this);
        }
        if (operand != null) {
            operand.addFragment(this);
        }
    }

    @Override
    public UInteraction getEnclosingInteraction() {
        return enclosingInteraction;
    }

    @Override
    public void setEnclosingInteraction(UInteraction interaction) {
        if (enclosingInteraction == interaction) {
            return;
        }
        UInteraction former = enclosingInteraction;
        modified();
        enclosingInteraction = interaction;
        // The same order applies for interactions: the former one drops the fragment, then the new
        // one adds it and its call back returns.
        if (former != null) {
            former.removeFragment(this);
        }
        if (interaction != null) {
            interaction.addFragment(this);
        }
    }

    /**
     * A copy that covers no role and lies in no operand or interaction yet.
     */
    @Override
    public Object clone() {
        UInteractionFragmentImp copy = (UInteractionFragmentImp) super.clone();
        copy.covereds = new ArrayList();
        copy.enclosingOperand = null;
        copy.enclosingInteraction = null;
        return copy;
    }
}
