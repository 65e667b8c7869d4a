package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * An activation (execution specification) of a sequence diagram: a narrow box on a lifeline.
 * <p>
 * Its father (server 0) is the lifeline it is on, or for a gate the interaction use or the frame.
 * The messages it sends and receives are its clients and are listed apart, as sent or received.
 * An activation nested in another one sits against the right side of that one: its left
 * activations are those it is nested in (the nearest first), its right activations those nested
 * in it; one call links both ends, while an unlink takes its own end only (the delete code
 * unlinks each end as it walks the other's list). An activation on a lifeline stays lined up with
 * the lifeline when the lifeline moves.
 */
public class ActivationPresentation extends RectPresentation implements IActivationPresentation, UPresentation {

    private static final long serialVersionUID = 1L;

    /** The width of a new activation. */
    public static final double DEFAULT_WIDTH = 10;

    /** The smallest height of an activation. */
    public static final double MIN_HEIGHT = 20;

    protected List incomeMessages = new ArrayList();

    protected List outMessages = new ArrayList();

    protected List leftActivations = new ArrayList();

    protected List rightActivations = new ArrayList();

    /** The message whose receipt started this activation, or null. */
    protected UMessage activator = null;

    /** The termination this activation ends in, or null. */
    protected ITerminationPresentation relatedTp = null;

    public ActivationPresentation() {
        width = DEFAULT_WIDTH;
        height = MIN_HEIGHT;
    }

    @Override
    public ILabelPresentation getFather() {
        IUPresentation father = getServer(0);
        return father instanceof ILabelPresentation ? (ILabelPresentation) father : null;
    }

    // ------------------------------------------------------------------ messages

    @Override
    public List getAllIncomeMessages() {
        return incomeMessages;
    }

    @Override
    public void addIncomeMessage(IMessagePresentation message) {
        if (incomeMessages.contains(message)) {
            return;
        }
        modified();
        setChanged();
        incomeMessages.add(message);
    }

    @Override
    public void removeIncomeMessage(IMessagePresentation message) {
        if (!incomeMessages.contains(message)) {
            return;
        }
        modified();
        setChanged();
        incomeMessages.remove(message);
    }

    @Override
    public List getAllOutMessages() {
        return outMessages;
    }

    @Override
    public void addOutMessage(IMessagePresentation message) {
        if (outMessages.contains(message)) {
            return;
        }
        modified();
        setChanged();
        outMessages.add(message);
    }

    @Override
    public void removeOutMessage(IMessagePresentation message) {
        if (!outMessages.contains(message)) {
            return;
        }
        modified();
        setChanged();
        outMessages.remove(message);
    }

    @Override
    public List getAllMessages() {
        List all = new ArrayList(incomeMessages);
        all.addAll(outMessages);
        return all;
    }

    // ------------------------------------------------------------------ nesting

    @Override
    public List getAllLeftActivation() {
        return leftActivations;
    }

    @Override
    public void addLeftActivation(IActivationPresentation left) {
        if (leftActivations.contains(left)) {
            return;
        }
        modified();
        setChanged();
        leftActivations.add(left);
        left.addRightActivation(this);
    }

    @Override
    public void removeLeftActivation(IActivationPresentation left) {
        if (!leftActivations.contains(left)) {
            return;
        }
        modified();
        setChanged();
        leftActivations.remove(left);
    }

    @Override
    public List getAllRightActivations() {
        return rightActivations;
    }

    @Override
    public void addRightActivation(IActivationPresentation right) {
        if (rightActivations.contains(right)) {
            return;
        }
        modified();
        setChanged();
        rightActivations.add(right);
        right.addLeftActivation(this);
    }

    @Override
    public void removeRightActivation(IActivationPresentation right) {
        if (!rightActivations.contains(right)) {
            return;
        }
        modified();
        setChanged();
        rightActivations.remove(right);
    }

    @Override
    public void moveRightActivationPs(Vec2d movement) {
        move(movement);
        for (Object right : rightActivations.toArray()) {
            List lefts = ((IActivationPresentation) right).getAllLeftActivation();
            if (!lefts.isEmpty() && lefts.get(0) == this) {
                ((IActivationPresentation) right).moveRightActivationPs(movement);
            }
        }
    }

    /**
     * @return the activation this one is nested in, or null
     */
    private IActivationPresentation getParentActivation() {
        return leftActivations.isEmpty() ? null : (IActivationPresentation) leftActivations.get(0);
    }

    // ------------------------------------------------------------------ activator, termination

    @Override
    public UMessage getActivator() {
        return activator;
    }

    @Override
    public void setActivator(UMessage activator) {
        if (this.activator == activator) {
            return;
        }
        modified();
        setChanged();
        this.activator = activator;
    }

    @Override
    public ITerminationPresentation getRelatedTp() {
        return relatedTp;
    }

    @Override
    public void setRelatedTp(ITerminationPresentation termination) {
        if (relatedTp == termination) {
            return;
        }
        modified();
        setChanged();
        ITerminationPresentation old = relatedTp;
        relatedTp = termination;
        if (old != null && old.getRelatedAp() == this) {
            old.setRelatedAp(null);
        }
        if (termination != null) {
            termination.setRelatedAp(this);
        }
    }

    // ------------------------------------------------------------------ kinds and chains

    @Override
    public boolean isNormalActivationPresentation() {
        return getFather() instanceof IClassifierRolePresentation;
    }

    @Override
    public boolean isTargetApOfCreateMsg() {
        for (Object income : incomeMessages) {
            if (((IMessagePresentation) income).isCreateMsgPresentation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the other end of the first message of a gate; null for an activation on a lifeline
     */
    @Override
    public IActivationPresentation getOppositeAp() {
        if (isNormalActivationPresentation()) {
            return null;
        }
        for (Object income : incomeMessages) {
            IUPresentation source = ((IMessagePresentation) income).getSourcePresentation();
            if (source instanceof IActivationPresentation && source != this) {
                return (IActivationPresentation) source;
            }
        }
        for (Object out : outMessages) {
            IUPresentation target = ((IMessagePresentation) out).getTargetPresentation();
            if (target instanceof IActivationPresentation && target != this) {
                return (IActivationPresentation) target;
            }
        }
        return null;
    }

    @Override
    public IMessagePresentation getTopestInMessage() {
        IMessagePresentation topest = null;
        double topY = Double.MAX_VALUE;
        for (Object income : incomeMessages) {
            IMessagePresentation message = (IMessagePresentation) income;
            if (message.isReturnMsgPresentation()) {
                continue;
            }
            Pnt2d point = SequenceDiagramUtil.getPointOn(message, this);
            if (point != null && point.y < topY) {
                topY = point.y;
                topest = message;
            }
        }
        return topest;
    }

    @Override
    public List getChainTargetAps() {
        List chain = new ArrayList();
        collectTargets(this, chain);
        return chain;
    }

    private static void collectTargets(IActivationPresentation activation, List chain) {
        for (Object out : activation.getAllOutMessages()) {
            IMessagePresentation message = (IMessagePresentation) out;
            if (message.isReturnMsgPresentation()) {
                continue;
            }
            IUPresentation target = message.getTargetPresentation();
            if (target instanceof IActivationPresentation && target != activation
                    && !chain.contains(target)) {
                int at = chain.size();
                chain.add(target);
                collectTargets((IActivationPresentation) target, chain);
                // the deeper ones come first
                chain.remove(at);
                chain.add(target);
            }
        }
    }

    @Override
    public List getChainSourceAps() {
        List chain = new ArrayList();
        IActivationPresentation current = this;
        while (true) {
            IActivationPresentation source = getActivatingSource(current);
            if (source == null || source == this || chain.contains(source)) {
                return chain;
            }
            chain.add(source);
            current = source;
        }
    }

    /**
     * @return the activation that sent the topmost call the activation received, or null
     */
    private static IActivationPresentation getActivatingSource(IActivationPresentation activation) {
        IMessagePresentation income = activation.getTopestInMessage();
        if (income == null) {
            return null;
        }
        IUPresentation source = income.getSourcePresentation();
        return source instanceof IActivationPresentation && source != activation
                ? (IActivationPresentation) source : null;
    }

    @Override
    public List getChainCRpsOfRelatedActivator(List list) {
        for (Object income : incomeMessages) {
            IMessagePresentation message = (IMessagePresentation) income;
            if (message.isReturnMsgPresentation()) {
                continue;
            }
            IUPresentation source = message.getSourcePresentation();
            if (!(source instanceof IActivationPresentation) || source == this) {
                continue;
            }
            ILabelPresentation father = ((IActivationPresentation) source).getFather();
            if (father == null || list.contains(father)) {
                continue;
            }
            if (father instanceof IClassifierRolePresentation
                    || father instanceof IInteractionUsePresentation) {
                list.add(father);
            }
            ((IActivationPresentation) source).getChainCRpsOfRelatedActivator(list);
        }
        return list;
    }

    // ------------------------------------------------------------------ limits

    @Override
    public double getResizeMinY() {
        double top = Double.MAX_VALUE;
        for (Object message : getAllMessages()) {
            Pnt2d point = SequenceDiagramUtil.getPointOn((IMessagePresentation) message, this);
            if (point != null) {
                top = Math.min(top, point.y);
            }
        }
        for (Object right : rightActivations) {
            top = Math.min(top, ((IActivationPresentation) right).getMinY());
        }
        return top == Double.MAX_VALUE ? getMinY() : top;
    }

    @Override
    public double getResizeMaxY() {
        double bottom = getMinY() + MIN_HEIGHT;
        for (Object message : getAllMessages()) {
            Pnt2d point = SequenceDiagramUtil.getPointOn((IMessagePresentation) message, this);
            if (point != null) {
                bottom = Math.max(bottom, point.y);
            }
        }
        for (Object right : rightActivations) {
            bottom = Math.max(bottom, ((IActivationPresentation) right).getMaxY());
        }
        return bottom;
    }

    @Override
    public double getMinLimitY() {
        double limit = -Double.MAX_VALUE;
        ILabelPresentation father = getFather();
        if (father instanceof IClassifierRolePresentation) {
            limit = ((IClassifierRolePresentation) father).getLifelineLocY();
        } else if (father != null) {
            limit = father.getMinY();
        }
        IActivationPresentation parent = getParentActivation();
        if (parent != null) {
            limit = Math.max(limit, parent.getMinY());
        }
        return limit;
    }

    @Override
    public double getMinLimitMaxY() {
        double limit = Double.MAX_VALUE;
        ILabelPresentation father = getFather();
        if (father instanceof IClassifierRolePresentation) {
            limit = ((IClassifierRolePresentation) father).getLifelineMaxY();
        } else if (father != null) {
            limit = father.getMaxY();
        }
        IActivationPresentation parent = getParentActivation();
        if (parent != null) {
            limit = Math.min(limit, parent.getMaxY());
        }
        return limit;
    }

    // ------------------------------------------------------------------ layout

    /**
     * @return the x of the left side on the lifeline: centered on the line, or against the right
     *         side of the activation this one is nested in; the current x off a lifeline
     */
    private double getLineUpX() {
        IActivationPresentation parent = getParentActivation();
        if (parent instanceof ActivationPresentation) {
            return ((ActivationPresentation) parent).getLineUpX() + parent.getWidth();
        }
        if (parent != null) {
            return parent.getMaxX();
        }
        ILabelPresentation father = getFather();
        if (father instanceof IClassifierRolePresentation) {
            return ((IClassifierRolePresentation) father).getLifelineLocX() - width / 2.0;
        }
        return getMinX();
    }

    /**
     * Lines the activation up with its lifeline and grows it, never shrinks it, to reach from
     * {@link #getResizeMinY()} to {@link #getResizeMaxY()}; the top of the activation a create
     * message starts stays. The messages are told.
     */
    @Override
    public void resize() {
        double top = getMinY();
        if (!isTargetApOfCreateMsg()) {
            top = Math.min(top, getResizeMinY());
        }
        double bottom = Math.max(getMaxY(), getResizeMaxY());
        setLocation(new Pnt2d(getLineUpX() - localMovement.x, top - localMovement.y));
        setHeight(bottom - top);
    }

    /**
     * The father moved or changed: an activation on a lifeline lines up with it again, and the
     * messages are told.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        if (observable == getFather() && isNormalActivationPresentation()) {
            double x = getLineUpX();
            if (x != getMinX()) {
                setLocation(new Pnt2d(x - localMovement.x, location.y));
            }
        }
        notifyObservers(arg);
    }

    // ------------------------------------------------------------------ copies

    /**
     * Also puts the copies of the messages in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        MessagePresentation.replace(incomeMessages, oldPresentation, newPresentation);
        MessagePresentation.replace(outMessages, oldPresentation, newPresentation);
    }

    /**
     * A copy with copies of the message lists; it is nested in no activation and ends in no
     * termination until the copier links it (see PresentationUtil.setActivationRelation).
     */
    @Override
    public Object clone() {
        ActivationPresentation copy = (ActivationPresentation) super.clone();
        copy.incomeMessages = new ArrayList(incomeMessages);
        copy.outMessages = new ArrayList(outMessages);
        copy.leftActivations = new ArrayList();
        copy.rightActivations = new ArrayList();
        copy.relatedTp = null;
        return copy;
    }
}
