/*
 * Keeps a combined fragment's ordered operands and each operand's enclosing fragment in step.
 * addOperand and the operand's setEnclosingFragment call each other, and the contains or identity
 * check on each side ends the exchange after one round.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a combined fragment: its operands, linked on both ends.
 */
public class UCombinedFragmentImp extends UInteractionFragmentImp implements UCombinedFragment {

    private List operands = new ArrayList();

    @Override
    public List getOperands() {
        return operands;
    }

    @Override
    public void addOperand(UInteractionOperand operand) {
        if (operands.contains(operand)) {
            return;
        }
        modified();
        operands.add(operand);
        // If the operand was in another combined fragment, setEnclosingFragment removes it there
        // first. That fragment leaves the new link alone, and then the call back here returns at
        // contains.
        operand.setEnclosingFragment(this);
    }

    @Override
    public void removeOperand(UInteractionOperand operand) {
        if (!operands.contains(operand)) {
            return;
        }
        modified();
        operands.remove(operand);
        if (operand.getEnclosingFragment() == this) {
            operand.setEnclosingFragment(null);
        }
    }

    /**
     * A copy with no operands yet.
     */
    @Override
    public Object clone() {
        UCombinedFragmentImp copy = (UCombinedFragmentImp) super.clone();
        copy.operands = new ArrayList();
        return copy;
    }
}
