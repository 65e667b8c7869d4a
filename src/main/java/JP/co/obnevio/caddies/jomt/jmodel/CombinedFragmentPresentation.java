package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A combined fragment (alt, loop, opt, ...) of a sequence diagram: a frame over the lifelines it
 * covers, its label the operator. The frame is cut across into the fragment's operands: the offset
 * of each cut from the top of the frame is kept in order, one for each operand after the first.
 * What lies in the operands (messages, nested fragments) is read from the model.
 */
public class CombinedFragmentPresentation extends LabelPresentation implements ICombinedFragmentPresentation {

    private static final long serialVersionUID = 1L;

    /** The smallest width of a fragment. */
    public static final double MIN_WIDTH = 60;

    /** The smallest height of a fragment of one operand. */
    public static final double MIN_HEIGHT = 40;

    /** The smallest height each further operand adds. */
    public static final double MIN_OPERAND_HEIGHT = 20;

    /** The offsets (Double) of the cuts between the operands, from the top. */
    protected List operandOffsets = new ArrayList();

    protected List subElements = new ArrayList();

    /**
     * @return the smallest height of a fragment with the operands of the combined fragment; of a
     *         new fragment (one operand) for null
     */
    public static double getDefaultMinHeight(UCombinedFragment fragment) {
        int operands = fragment == null ? 1 : Math.max(1, fragment.getOperands().size());
        return MIN_HEIGHT + (operands - 1) * MIN_OPERAND_HEIGHT;
    }

    /**
     * A combined fragment presentation shows a combined fragment.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UCombinedFragment;
    }

    /**
     * @return the operator, which the model keeps as the fragment's name
     */
    @Override
    public String getLabel() {
        return model == null ? label : model.getNameString();
    }

    @Override
    public List getOperandOffsets() {
        return operandOffsets;
    }

    @Override
    public double getOperandOffset(int index) {
        if (index < 1 || index > operandOffsets.size()) {
            return 0;
        }
        return ((Number) operandOffsets.get(index - 1)).doubleValue();
    }

    /**
     * @return the height for the fragment's operands, and at least the last cut plus the height
     *         of an operand
     */
    @Override
    public double getDefaultMinHeight() {
        double byModel = getDefaultMinHeight((UCombinedFragment) model);
        return Math.max(byModel, getOperandOffset(operandOffsets.size()) + MIN_OPERAND_HEIGHT);
    }

    /**
     * @return {@link #MIN_WIDTH}, or the width of the operator label when wider
     */
    @Override
    public double getDefaultMinWidth() {
        return Math.max(MIN_WIDTH, getDefaultLabelWidth());
    }

    @Override
    public void addSubElement(IJomtPresentation sub) {
        if (subElements.contains(sub)) {
            return;
        }
        modified();
        setChanged();
        subElements.add(sub);
    }

    @Override
    public List getAllSubElements() {
        return subElements;
    }

    // ------------------------------------------------------------------ what lies inside

    @Override
    public List getAllOwnedFragments() {
        List owned = new ArrayList();
        if (!(model instanceof UCombinedFragment)) {
            return owned;
        }
        for (Object operand : ((UCombinedFragment) model).getOperands()) {
            for (Object fragment : ((UInteractionOperand) operand).getFragments()) {
                if (fragment instanceof UCombinedFragment || fragment instanceof UInteractionUse) {
                    IUPresentation shown = getPresentationOn(diagram, (UModelElement) fragment);
                    if (shown != null) {
                        owned.add(shown);
                    }
                }
            }
        }
        return owned;
    }

    @Override
    public List getAllOwnedFragmentsRecursively() {
        List all = new ArrayList();
        for (Object owned : getAllOwnedFragments()) {
            all.add(owned);
            if (owned instanceof ICombinedFragmentPresentation) {
                all.addAll(((ICombinedFragmentPresentation) owned).getAllOwnedFragmentsRecursively());
            }
        }
        return all;
    }

    /**
     * @return the presentation of the element on the diagram, or null
     */
    private static IUPresentation getPresentationOn(UDiagram diagram, UModelElement element) {
        for (Object presentation : element.getPresentations()) {
            if (((IUPresentation) presentation).getDiagram() == diagram) {
                return (IUPresentation) presentation;
            }
        }
        return null;
    }

    /**
     * @return a new list of the message presentations in the operands, nested fragments included
     */
    private List getInnerMessages() {
        List messages = new ArrayList();
        if (model instanceof UCombinedFragment) {
            collectMessages((UCombinedFragment) model, messages);
        }
        return messages;
    }

    private void collectMessages(UCombinedFragment fragment, List messages) {
        for (Object each : fragment.getOperands()) {
            UInteractionOperand operand = (UInteractionOperand) each;
            for (Object message : operand.getMessages()) {
                IUPresentation shown = getPresentationOn(diagram, (UModelElement) message);
                if (shown instanceof IMessagePresentation) {
                    messages.add(shown);
                }
            }
            for (Object nested : operand.getFragments()) {
                if (nested instanceof UCombinedFragment) {
                    collectMessages((UCombinedFragment) nested, messages);
                }
            }
        }
    }

    @Override
    public IMessagePresentation getMsgClosest2TopOfLifeline() {
        IMessagePresentation closest = null;
        double topY = Double.MAX_VALUE;
        for (Object each : getInnerMessages()) {
            IMessagePresentation message = (IMessagePresentation) each;
            double y = message.getPointsForJudge()[0].y;
            if (y < topY) {
                topY = y;
                closest = message;
            }
        }
        return closest;
    }

    /**
     * @return the top of the fragment less the height of the lowest message above it that joins a
     *         covered lifeline and lies outside the fragment; without one, less the lowest start
     *         of the covered lifelines; without those, the top itself
     */
    @Override
    public double getOffset2ClosestAboveMessage() {
        double top = getMinY();
        if (diagram == null || !(model instanceof UInteractionFragment)) {
            return top;
        }
        List covereds = ((UInteractionFragment) model).getCovereds();
        List inner = getInnerMessages();
        double above = -Double.MAX_VALUE;
        for (Object each : diagram.getPresentations()) {
            if (!(each instanceof IMessagePresentation) || inner.contains(each)) {
                continue;
            }
            IMessagePresentation message = (IMessagePresentation) each;
            double y = message.getPointsForJudge()[0].y;
            if (y <= top && (joins(message.getSourcePresentation(), covereds)
                    || joins(message.getTargetPresentation(), covereds))) {
                above = Math.max(above, y);
            }
        }
        if (above == -Double.MAX_VALUE) {
            for (Object role : covereds) {
                IUPresentation shown = getPresentationOn(diagram, (UClassifierRole) role);
                if (shown instanceof IClassifierRolePresentation) {
                    above = Math.max(above, ((IClassifierRolePresentation) shown).getLifelineLocY());
                }
            }
        }
        return above == -Double.MAX_VALUE ? top : top - above;
    }

    /**
     * @return whether the end is an activation on the lifeline of one of the roles
     */
    private static boolean joins(IUPresentation end, List roles) {
        if (!(end instanceof IActivationPresentation)) {
            return false;
        }
        ILabelPresentation father = ((IActivationPresentation) end).getFather();
        return father != null && roles.contains(father.getModel());
    }

    // ------------------------------------------------------------------ copies

    /**
     * A copy with the same cuts and no sub-elements until the copier registers them (see
     * PresentationUtil.setRelationForCombinedFragment).
     */
    @Override
    public Object clone() {
        CombinedFragmentPresentation copy = (CombinedFragmentPresentation) super.clone();
        copy.operandOffsets = new ArrayList(operandOffsets);
        copy.subElements = new ArrayList();
        return copy;
    }
}
