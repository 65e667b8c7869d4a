package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * Shows the parts of the selected classes of a composite structure diagram inside them: each
 * attribute of the class (not a port) whose type is not a primitive, and that is not shown in the
 * presentation yet, gets a part presentation there (see {@link CreateModelPresentationCommand}; a composite one
 * is an internal part), in one step that undo takes back.
 */
public class ShowPartPresentationsCommand extends AbstractCommand {

    /** How far in from the top left corner of the class the first part goes. */
    private static final double INSET = 30;

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (UPresentation selected : view.getSelectedPresentations()) {
            if (!(selected instanceof IClassifierPresentation)
                    || !(selected.getModel() instanceof UClassifier)) {
                continue;
            }
            IClassifierPresentation owner = (IClassifierPresentation) selected;
            Set<UModelElement> parts = new LinkedHashSet<>();
            for (Object attribute : ((UClassifier) owner.getModel()).getOwnedAttributes()) {
                UProperty property = (UProperty) attribute;
                if (!(property instanceof UPort) && property.getType() != null && !(property.getType() instanceof UPrimitive)
                        && !isShownIn(property, owner)) {
                    parts.add(property);
                }
            }
            if (parts.isEmpty()) {
                continue;
            }
            CreateModelPresentationCommand command = new CreateModelPresentationCommand();
            command.setModelElements(parts);
            command.setDiagram(owner.getDiagram());
            command.setParentPresentation(owner);
            command.setLocation(new Pnt2d(owner.getMinX() + INSET, owner.getMinY() + INSET));
            executeCommand(command);
        }
    }

    private static boolean isShownIn(UProperty property, IClassifierPresentation owner) {
        for (Object each : property.getPresentations()) {
            if (each instanceof IPartPresentation
                    && ((IPartPresentation) each).getContainer() == owner) {
                return true;
            }
        }
        return false;
    }
}
