package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A message of a communication diagram: an arrow beside the middle of the link it is sent along
 * (server 0), parallel to the link and pointing from the sender's end to the receiver's end. The
 * rectangle of the presentation is the span of the arrow at its default place; the user's local
 * movement shifts the arrow and its labels. The name label and the stereotype labels are parts of
 * the message, stacked above the arrow. When the link moves, the arrow follows.
 */
public class MessageCLPresentation extends LabelPresentation implements IMessageCLPresentation {

    private static final long serialVersionUID = 1L;

    /** The length of the arrow. */
    public static final double ARROW_LENGTH = 30;

    /** The distance of the arrow from the link. */
    public static final double ARROW_OFFSET = 10;

    /** The number of the message on its diagram, "" while it has none. */
    protected String index = "";

    protected ILabelPresentation namePresentation;

    protected List stereotypePresentations = new ArrayList();

    public MessageCLPresentation() {
        namePresentation = new LabelPresentation();
        namePresentation.setCompositeParent(this);
    }

    /**
     * A communication message shows a message.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UMessage;
    }

    /**
     * @return the number of the message on its diagram, "" while it has none
     */
    public String getIndex() {
        return index;
    }

    /**
     * Gives the message its number (see SimpleCollaborationDiagram.setAllMessageIndex); the name
     * label shows it.
     */
    public void setIndex(String index) {
        String number = index == null ? "" : index;
        if (this.index.equals(number)) {
            return;
        }
        modified();
        setChanged();
        this.index = number;
        updateLayout();
        notifyObservers();
    }

    /**
     * @return the message's name, after its number when it has one
     */
    @Override
    public String getName() {
        String name = super.getName();
        return index.isEmpty() ? name : index + ": " + name;
    }

    @Override
    public void setLinkPresentation(ILinkPresentation link) {
        IUPresentation old = getServer(0);
        if (old == link) {
            return;
        }
        if (old != null) {
            removeServer(old);
        }
        if (link != null) {
            addServer(link, 0);
        }
        updateLayout();
    }

    /**
     * @return the arrow at its default place, moved by the local movement
     */
    @Override
    public Pnt2d[] getArrowPoints() {
        Pnt2d[] arrow = getDefaultArrow();
        if (arrow == null) {
            double centerY = getCenterY();
            return new Pnt2d[] { new Pnt2d(getMinX(), centerY), new Pnt2d(getMaxX(), centerY) };
        }
        for (Pnt2d point : arrow) {
            point.add(localMovement);
        }
        return arrow;
    }

    /**
     * @return the arrow beside the middle of the link, from the sender's side to the receiver's;
     *         null without a laid-out link
     */
    private Pnt2d[] getDefaultArrow() {
        IUPresentation link = getServer(0);
        if (link instanceof IPathPresentation) {
            IPathPresentation path = (IPathPresentation) link;
            Pnt2d middle = path.getMiddlePnt();
            Pnt2d before = path.getPreferedPnt(0.45);
            Pnt2d after = path.getPreferedPnt(0.55);
            if (middle != null && before != null && after != null && !before.equals(after)) {
                double length = before.distance(after);
                double dx = (after.x - before.x) / length;
                double dy = (after.y - before.y) / length;
                if (isSentFromTargetEnd(link)) {
                    dx = -dx;
                    dy = -dy;
                }
                double centerX = middle.x - dy * ARROW_OFFSET;
                double centerY = middle.y + dx * ARROW_OFFSET;
                return new Pnt2d[] {
                        new Pnt2d(centerX - dx * ARROW_LENGTH / 2, centerY - dy * ARROW_LENGTH / 2),
                        new Pnt2d(centerX + dx * ARROW_LENGTH / 2, centerY + dy * ARROW_LENGTH / 2) };
            }
        }
        return null;
    }

    /**
     * @return whether the message's sender is shown at the target end of the link
     */
    private boolean isSentFromTargetEnd(IUPresentation link) {
        if (!(link instanceof IBinaryRelationPresentation) || !(model instanceof UMessage)) {
            return false;
        }
        UMessage message = (UMessage) model;
        IUPresentation target = ((IBinaryRelationPresentation) link).getTargetPresentation();
        IUPresentation source = ((IBinaryRelationPresentation) link).getSourcePresentation();
        return message.getSender() != null && target != null
                && target.getModel() == message.getSender()
                && (source == null || source.getModel() != message.getSender());
    }

    /**
     * Puts the rectangle on the arrow at its default place, while there is a link, and the labels
     * above it, with their texts brought up to date.
     */
    protected void updateLayout() {
        Pnt2d[] arrow = getDefaultArrow();
        if (arrow != null) {
            setLocation(new Pnt2d(Math.min(arrow[0].x, arrow[1].x),
                    Math.min(arrow[0].y, arrow[1].y)));
            setSize(Math.abs(arrow[1].x - arrow[0].x), Math.abs(arrow[1].y - arrow[0].y));
        }
        updateStereotypePresentations();
        namePresentation.setLabel(getName());
        namePresentation.resize();
        double centerX = getCenterX();
        double bottom = getMinY();
        if (arrow != null) {
            centerX += localMovement.x;
            bottom += localMovement.y;
        }
        namePresentation.setLocation(new Pnt2d(centerX - namePresentation.getWidth() / 2.0,
                bottom - namePresentation.getHeight()));
        if (namePresentation.getLabel().length() > 0) {
            bottom -= namePresentation.getHeight();
        }
        for (int i = stereotypePresentations.size() - 1; i >= 0; i--) {
            ILabelPresentation label = (ILabelPresentation) stereotypePresentations.get(i);
            label.setLocation(new Pnt2d(centerX - label.getWidth() / 2.0, bottom - label.getHeight()));
            bottom -= label.getHeight();
        }
    }

    /**
     * Keeps one label for each stereotype of the message, in the model's order.
     */
    private void updateStereotypePresentations() {
        List stereotypes = model == null ? new ArrayList() : model.getStereotypes();
        while (stereotypePresentations.size() > stereotypes.size()) {
            modified();
            setChanged();
            ILabelPresentation label = (ILabelPresentation) stereotypePresentations
                    .remove(stereotypePresentations.size() - 1);
            label.setCompositeParent(null);
        }
        for (int i = 0; i < stereotypes.size(); i++) {
            if (i == stereotypePresentations.size()) {
                modified();
                setChanged();
                ILabelPresentation label = new LabelPresentation();
                label.setCompositeParent(this);
                stereotypePresentations.add(label);
            }
            ILabelPresentation label = (ILabelPresentation) stereotypePresentations.get(i);
            label.setLabel("<<" + ((UStereotype) stereotypes.get(i)).getNameString() + ">>");
            label.resize();
        }
    }

    /**
     * The link moved or changed: the arrow and its labels follow it, and the clients are told.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        if (observable == getServer(0)) {
            updateLayout();
        }
        notifyObservers(arg);
    }

    /**
     * Moves the arrow and its labels by the local movement, which the user's moves change.
     */
    @Override
    public void setLocalMovement(Vec2d movement) {
        Vec2d shift = new Vec2d(movement.x - localMovement.x, movement.y - localMovement.y);
        super.setLocalMovement(movement);
        namePresentation.move(shift);
        for (Object label : stereotypePresentations) {
            ((ILabelPresentation) label).move(shift);
        }
    }

    @Override
    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    @Override
    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    @Override
    public boolean isShowStereotype() {
        return stereotypeVisibility && !stereotypePresentations.isEmpty();
    }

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
     * A communication message also takes the message display switches.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || SequenceDiagramUtil.isMessageVisibilityKey(key);
    }

    // ------------------------------------------------------------------ copies

    /**
     * Also puts the copies of the labels in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (namePresentation == oldPresentation && newPresentation instanceof ILabelPresentation) {
            namePresentation = (ILabelPresentation) newPresentation;
        }
        MessagePresentation.replace(stereotypePresentations, oldPresentation, newPresentation);
    }

    /**
     * A copy with copies of its labels.
     */
    @Override
    public Object clone() {
        MessageCLPresentation copy = (MessageCLPresentation) super.clone();
        copy.namePresentation = (ILabelPresentation) namePresentation.clone();
        copy.namePresentation.setCompositeParent(copy);
        copy.stereotypePresentations = new ArrayList();
        for (Object label : stereotypePresentations) {
            ILabelPresentation labelCopy = (ILabelPresentation) ((ILabelPresentation) label).clone();
            labelCopy.setCompositeParent(copy);
            copy.stereotypePresentations.add(labelCopy);
        }
        return copy;
    }
}
