package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequiredInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Mode that places a required interface on a diagram: a drag from a classifier's box (a
 * component, a class) to a free point makes a new interface there, which the classifier uses.
 */
public class CreateRequiredInterfaceMode extends DiagramMode {

    /** The box the drag started on, or null when it started on none. */
    protected IClassifierPresentation clientPresentation;

    /**
     * @return a new presentation of the required interface, showing the compartments the
     *         settings of the view's diagram say
     */
    protected ILabelPresentation createLabelPresentation() {
        IClassifierPresentation presentation = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(presentation, getDiagram());
        return presentation;
    }

    /**
     * Starts the drag on the classifier's box under the pointer, if there is one.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        IJomtPresentation under = findPresentationIn(findNodesAtEvent(e, 1, false));
        clientPresentation = under instanceof IClassifierPresentation
                ? (IClassifierPresentation) under : null;
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        e.consume();
    }

    /**
     * Ends a drag from a classifier's box outside that box: the new interface is placed there,
     * in front of every presentation of the diagram. A drag from nothing, or one ending on the box
     * it started on, makes nothing.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e) || clientPresentation == null) {
            return;
        }
        IClassifierPresentation client = clientPresentation;
        clientPresentation = null;
        Pnt2d location = toModelPoint(e);
        e.consume();
        if (client.getRect().contains(location)) {
            return;
        }
        commitEdit(e, false);
        ILabelPresentation presentation = createLabelPresentation();
        presentation.setLocation(location);
        presentation.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);

        CreateRequiredInterfaceCommand command = new CreateRequiredInterfaceCommand();
        command.setClientPresentation(client);
        command.setPresentation((IUPresentation) presentation);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateRequiredInterface", command,
                e.getModifiers()));
    }
}
