package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;

/**
 * Base of the modes that draw a message between lifelines: while one is drawn, the preview does
 * not select the source and target shapes (see {@link CreateRelationMode#updatePreview}). A
 * message runs straight across, from the sender's lifeline (or the activation pressed on) at the
 * pressed height to another lifeline (or, where the mode allows it, back to the sender's own); the
 * subclass says which kind of message it makes.
 */
public abstract class CreateMessageMode extends CreateRelationMode {

    /**
     * @return the lifeline of a presentation: the lifeline itself, the lifeline an activation is
     *         on; else null
     */
    static IClassifierRolePresentation getLifeline(IUPresentation presentation) {
        if (presentation instanceof IActivationPresentation) {
            presentation = ((IActivationPresentation) presentation).getFather();
        }
        return presentation instanceof IClassifierRolePresentation
                ? (IClassifierRolePresentation) presentation : null;
    }

    @Override
    public boolean getAncestorContainers(IJomtPresentation p) {
        return getLifeline(p) != null;
    }

    @Override
    public boolean canBeTarget(IJomtPresentation p) {
        return getLifeline(p) != null;
    }

    /** A message starts where it is pressed, never at the middle of the lifeline's head. */
    @Override
    protected boolean isCenterPntMode() {
        return false;
    }

    /** A message has no bends. */
    @Override
    protected boolean canAddPoint() {
        return false;
    }

    /**
     * Makes the message from the source to another lifeline at the pressed height, below the
     * heads of both; between two ends that are not two lifelines a message says so and nothing
     * is made.
     */
    @Override
    public void onClick(MouseEvent e) {
        IClassifierRolePresentation sender = getLifeline(endpoints[0]);
        IClassifierRolePresentation receiver = getLifeline(endpoints[1]);
        if (sender == null || receiver == null || sender == receiver && !canSendToItself()) {
            MessageDialogs.showMessage("uml", "invalid_message.message");
            return;
        }
        double y = Math.max(((Pnt2d) getPoints().get(0)).y, Math.max(sender.getLifelineLocY(),
                receiver.getLifelineLocY()) + ActivationPresentation.MIN_HEIGHT / 2);
        AbstractCommand command = createCommand(endpoints[0], receiver, y);
        if (command != null) {
            diagramView.clearSelection();
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessage", command,
                    e.getModifiers()));
        }
    }

    /**
     * @return whether the mode makes a message from a lifeline to itself (a self message)
     */
    protected boolean canSendToItself() {
        return false;
    }

    /**
     * @param source the lifeline or activation the message is sent from
     * @param receiver the lifeline the message goes to
     * @param y the height of the message
     * @return the command making the message of the mode's kind, or null when none can be made
     */
    protected abstract AbstractCommand createCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y);

    /**
     * @return the command making a message from the source, at the height, to a new activation
     *         on the receiver; a self message comes back an activation's height lower
     */
    protected CreateMessageCommand createMessageCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y) {
        CreateMessageCommand command = new CreateMessageCommand();
        command.setDiagram(getDiagram());
        command.setSourceVertex(source);
        command.setTargetVertex(receiver);
        command.setTransition(new MessagePresentation());
        double end = getLifeline(source) == receiver ? y + ActivationPresentation.MIN_HEIGHT : y;
        command.setPoints(List.of(new Pnt2d(getLifeline(source).getLifelineLocX(), y),
                new Pnt2d(receiver.getLifelineLocX(), end)));
        return command;
    }
}
