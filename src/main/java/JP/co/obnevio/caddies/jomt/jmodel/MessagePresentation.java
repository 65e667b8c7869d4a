package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A message of a sequence diagram: a path from the activation that sends it (server 0) to the
 * activation that receives it (server 1). Its name label shows the message number the diagram
 * gives it (see {@link SequenceDiagramUtil#setAllMessageIndex}) before the message's name.
 * <p>
 * Branch messages fork from this message; this message keeps them, and each of them keeps this
 * one among its branch parents. One call links or unlinks both ends.
 */
public class MessagePresentation extends BinaryRelationPresentation implements IMessagePresentation {

    private static final long serialVersionUID = 1L;

    /** The number of the message on its diagram, "" while it has none. */
    protected String index = "";

    protected List branchMessages = new ArrayList();

    /** How far a self message runs out to the right of its activations. */
    private static final double SELF_MESSAGE_WIDTH = 20;

    protected List branchParentMessages = new ArrayList();

    /**
     * A message shows a message.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UMessage;
    }

    @Override
    public UMessage getMessage() {
        return (UMessage) getModel();
    }

    /**
     * @return the number of the message on its diagram, "" while it has none
     */
    public String getIndex() {
        return index;
    }

    /**
     * Gives the message its number; the name label shows it.
     */
    public void setIndex(String index) {
        String number = index == null ? "" : index;
        if (this.index.equals(number)) {
            return;
        }
        modified();
        setChanged();
        this.index = number;
        updateLabels();
    }

    /**
     * @return the message's name, after its number when it has one
     */
    @Override
    public String getName() {
        String name = super.getName();
        return index.isEmpty() ? name : index + ": " + name;
    }

    /**
     * A self message (between two activations of one lifeline) runs from the right side of the
     * activation that sends it out beyond the activation it reaches, nested at the right of the
     * sender or the other way round, down, and back into that one.
     */
    @Override
    public void updatePoints() {
        super.updatePoints();
        IUPresentation source = getSourcePresentation();
        IUPresentation target = getTargetPresentation();
        if (source != target && isOnLifeline(source) && isOnLifeline(target)
                && ((IActivationPresentation) source).getFather()
                        == ((IActivationPresentation) target).getFather()
                && points.length == 0 && allPoints.length == 2) {
            double x = Math.max(allPoints[0].x, allPoints[1].x) + SELF_MESSAGE_WIDTH;
            allPoints = new Pnt2d[] { allPoints[0], new Pnt2d(x, allPoints[0].y),
                    new Pnt2d(x, allPoints[1].y), allPoints[1] };
            updateLabels();
        }
    }

    /**
     * @return the first and the last point of the message as drawn (its ends at the borders of
     *         the activations); the place of the message twice while it is not laid out
     */
    @Override
    public Pnt2d[] getPointsForJudge() {
        Pnt2d[] path = getOuterPoints();
        if (path == null) {
            path = getAllPoints();
        }
        if (path.length == 0) {
            return new Pnt2d[] { getLocation(), getLocation() };
        }
        return new Pnt2d[] { new Pnt2d(path[0]), new Pnt2d(path[path.length - 1]) };
    }

    /**
     * @return the return message into the source activation that answers this message
     */
    @Override
    public IMessagePresentation getReturnMsg() {
        IUPresentation source = getSourcePresentation();
        if (!(source instanceof IActivationPresentation) || model == null) {
            return null;
        }
        for (Object income : ((IActivationPresentation) source).getAllIncomeMessages()) {
            IMessagePresentation message = (IMessagePresentation) income;
            if (message.isReturnMsgPresentation() && message.getMessage() != null
                    && message.getMessage().getActivator() == model) {
                return message;
            }
        }
        return null;
    }

    @Override
    public boolean isReturnMsgPresentation() {
        return getMessage() != null && getMessage().isReturnMsg();
    }

    @Override
    public boolean isSelfMsgPresentation() {
        return getMessage() != null && getMessage().isSelfMsg();
    }

    @Override
    public boolean isCreateMsgPresentation() {
        return getMessage() != null && getMessage().isCreateMsg();
    }

    @Override
    public boolean isFoundMsgPresentation() {
        return getMessage() != null && getMessage().isFoundMessage();
    }

    @Override
    public boolean isLostMsgPresentation() {
        return getMessage() != null && getMessage().isLostMessage();
    }

    /**
     * @return whether both ends are activations on lifelines and the message is neither lost nor
     *         found
     */
    @Override
    public boolean isNormalMsgPresentation() {
        return !isFoundMsgPresentation() && !isLostMsgPresentation()
                && isOnLifeline(getSourcePresentation()) && isOnLifeline(getTargetPresentation());
    }

    private static boolean isOnLifeline(IUPresentation end) {
        return end instanceof IActivationPresentation
                && ((IActivationPresentation) end).isNormalActivationPresentation();
    }

    // ------------------------------------------------------------------ branches

    @Override
    public boolean hasBranchMessage() {
        return !branchMessages.isEmpty();
    }

    @Override
    public boolean isBranchMessage() {
        return !branchParentMessages.isEmpty();
    }

    @Override
    public List getSortBranchMessage() {
        List sorted = new ArrayList(branchMessages);
        sorted.sort(Comparator.comparingDouble((Object m) -> endY((IMessagePresentation) m)));
        return sorted;
    }

    private static double endY(IMessagePresentation message) {
        return message.getPointsForJudge()[1].y;
    }

    @Override
    public void addBrachMessage(IMessagePresentation branch) {
        if (branchMessages.contains(branch)) {
            return;
        }
        modified();
        setChanged();
        branchMessages.add(branch);
        branch.addBrachParentMessage(this);
    }

    @Override
    public void addBrachParentMessage(IMessagePresentation parent) {
        if (branchParentMessages.contains(parent)) {
            return;
        }
        modified();
        setChanged();
        branchParentMessages.add(parent);
        parent.addBrachMessage(this);
    }

    @Override
    public void removeAllBrachMessage() {
        for (Object branch : branchMessages.toArray()) {
            removeBranchMessage((MessagePresentation) branch);
        }
    }

    @Override
    public void removeAllBrachParentMessage() {
        for (Object parent : branchParentMessages.toArray()) {
            ((MessagePresentation) parent).removeBranchMessage(this);
        }
    }

    private void removeBranchMessage(MessagePresentation branch) {
        modified();
        setChanged();
        branchMessages.remove(branch);
        if (branch.branchParentMessages.contains(this)) {
            branch.modified();
            branch.setChanged();
            branch.branchParentMessages.remove(this);
        }
    }

    // ------------------------------------------------------------------ display switches

    @Override
    public boolean getParameterVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_VISIBILITY);
    }

    @Override
    public boolean getParameterTypeVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_TYPE_VISIBILITY);
    }

    @Override
    public boolean getParameterDirectionKindVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_DIRECTION_KIND_VISIBILITY);
    }

    @Override
    public boolean getReturnValueVariableVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.RETURN_VALUE_VARIABLE_VISIBILITY);
    }

    @Override
    public boolean getReturnValueVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.RETURN_VALUE_VISIBILITY);
    }

    /**
     * A message also takes its display switches.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || SequenceDiagramUtil.isMessageVisibilityKey(key);
    }

    // ------------------------------------------------------------------ copies

    /**
     * Also puts the copies of the branch messages in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        replace(branchMessages, oldPresentation, newPresentation);
        replace(branchParentMessages, oldPresentation, newPresentation);
    }

    static void replace(List list, Object oldItem, Object newItem) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == oldItem) {
                list.set(i, newItem);
            }
        }
    }

    @Override
    public Object clone() {
        MessagePresentation copy = (MessagePresentation) super.clone();
        copy.branchMessages = new ArrayList(branchMessages);
        copy.branchParentMessages = new ArrayList(branchParentMessages);
        return copy;
    }
}
