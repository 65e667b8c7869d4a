package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Shows the ports of the selected classes and parts on their borders: each port the class (for a
 * part, the part's type) owns and that is not shown on the presentation yet gets a presentation
 * there (see {@link CreateModelPresentationCommand}), in one step that undo takes back.
 */
public class ShowPortPresentationsCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (UPresentation selected : view.getSelectedPresentations()) {
            if (!(selected instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation owner = (IRectPresentation) selected;
            UClassifier classifier = getClassifier(owner);
            if (classifier == null) {
                continue;
            }
            Set<UModelElement> ports = new LinkedHashSet<>();
            for (Object port : classifier.getOwnedPorts()) {
                if (!isShownOn((UModelElement) port, owner)) {
                    ports.add((UModelElement) port);
                }
            }
            if (ports.isEmpty()) {
                continue;
            }
            CreateModelPresentationCommand command = new CreateModelPresentationCommand();
            command.setModelElements(ports);
            command.setDiagram(owner.getDiagram());
            command.setParentPresentation(owner);
            command.setLocation(new Pnt2d(owner.getMinX(), owner.getMinY()));
            executeCommand(command);
        }
    }

    /**
     * @return the classifier whose ports the presentation shows: a part's type, else the
     *         presentation's own classifier; null for other presentations
     */
    private static UClassifier getClassifier(IRectPresentation owner) {
        if (owner instanceof IPartPresentation) {
            return ((UProperty) owner.getModel()).getType();
        }
        return owner.getModel() instanceof UClassifier ? (UClassifier) owner.getModel() : null;
    }

    private static boolean isShownOn(UModelElement port, IRectPresentation owner) {
        for (Object each : port.getPresentations()) {
            if (each instanceof IPortPresentation
                    && ((IPortPresentation) each).getServers().contains(owner)) {
                return true;
            }
        }
        return false;
    }
}
