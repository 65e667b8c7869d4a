package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Creates a combined fragment with one operand on a sequence diagram. It covers the lifelines
 * among the covered presentations and its operand takes in the messages and fragments among them;
 * it lies in the operand of the enclosing fragment that holds its top, or in the first
 * interaction of the diagram's collaboration when there is no enclosing fragment.
 */
public class CreateCombinedFragmentCommand extends AbstractCommand {

    /** The presentation of the new fragment, already placed and sized. */
    protected ICombinedFragmentPresentation presentation;

    /** The diagram the fragment is created on. */
    protected UDiagram diagram;

    /** The lifelines, messages and fragments the new fragment takes in. */
    protected List coveredPresentations;

    /** The top of the new fragment, in diagram coordinates. */
    protected double topY;

    /** The fragment whose operand holds the new one, or null. */
    protected ICombinedFragmentPresentation enclosingFragment;

    /** Whether Shift was held when the fragment was placed. */
    protected boolean shiftDown;

    public void setPresentation(ICombinedFragmentPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setCoveredPresentations(List coveredPresentations) {
        this.coveredPresentations = coveredPresentations;
    }

    public void setTopY(double topY) {
        this.topY = topY;
    }

    public void setEnclosingFragment(ICombinedFragmentPresentation enclosingFragment) {
        this.enclosingFragment = enclosingFragment;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        UCombinedFragment fragment = new UCombinedFragmentImp();
        store.add(fragment);
        UInteractionOperand operand = new UInteractionOperandImp();
        store.add(operand);
        fragment.addOperand(operand);

        UInteractionOperand outer = findEnclosingOperand();
        if (outer != null) {
            outer.addFragment(fragment);
            enclosingFragment.addSubElement(presentation);
        } else {
            UInteraction interaction = (UInteraction)
                ((UInteractionDiagram) diagram).getCollaboration().getInteractions().get(0);
            fragment.setEnclosingInteraction(interaction);
        }

        if (coveredPresentations != null) {
            for (Object covered : coveredPresentations) {
                takeIn(fragment, operand, (IJomtPresentation) covered);
            }
        }

        store.add(presentation);
        new SimpleDiagram(store, diagram).addPresentation(presentation, fragment);
        presentation.setDefaultColor();
    }

    /**
     * Makes the fragment cover a lifeline, or moves a message or a fragment into its operand.
     */
    private void takeIn(UCombinedFragment fragment, UInteractionOperand operand,
            IJomtPresentation covered) {
        Object model = covered.getModel();
        if (covered instanceof IClassifierRolePresentation) {
            fragment.addCovered((UClassifierRole) model);
        } else if (covered instanceof IMessagePresentation && model instanceof UMessage) {
            operand.addMessage((UMessage) model);
            presentation.addSubElement(covered);
        } else if (model instanceof UInteractionFragment) {
            UInteractionFragment nested = (UInteractionFragment) model;
            nested.setEnclosingInteraction(null);
            operand.addFragment(nested);
            presentation.addSubElement(covered);
        }
    }

    /**
     * @return the operand of the enclosing fragment whose band holds the top of the new fragment,
     *         or null when there is no enclosing fragment
     */
    private UInteractionOperand findEnclosingOperand() {
        if (enclosingFragment == null
                || !(enclosingFragment.getModel() instanceof UCombinedFragment)) {
            return null;
        }
        List operands = ((UCombinedFragment) enclosingFragment.getModel()).getOperands();
        if (operands.isEmpty()) {
            return null;
        }
        double top = enclosingFragment.getLocation().y;
        int index = 0;
        for (int i = 1; i < operands.size(); i++) {
            if (top + enclosingFragment.getOperandOffset(i) < topY) {
                index = i;
            }
        }
        return (UInteractionOperand) operands.get(index);
    }
}
