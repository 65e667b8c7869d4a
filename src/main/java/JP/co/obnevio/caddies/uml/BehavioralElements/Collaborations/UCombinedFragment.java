package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * A combined fragment (alt, loop, opt, ...): a list of operands.
 */
public interface UCombinedFragment extends UInteractionFragment {

    /**
     * @return the operands, in their order
     */
    List getOperands();

    /**
     * Adds the operand at the end, on both ends.
     */
    void addOperand(UInteractionOperand operand);

    void removeOperand(UInteractionOperand operand);
}
