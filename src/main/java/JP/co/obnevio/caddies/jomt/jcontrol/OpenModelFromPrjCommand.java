package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * Opens the diagram a presentation is on and selects the presentation there. The argument string
 * is the presentation's id (e.g. a mind map topic double-clicked in the project tree, or
 * "OpenModelFromPrj%" and the id of a table row or matrix header cell from a menu).
 */
public class OpenModelFromPrjCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) {
        Object found = DefaultNamespaceProvider.findById(store.getRoot(), argumentString);
        if (!(found instanceof IUPresentation)) {
            return;
        }
        IUPresentation presentation = (IUPresentation) found;
        UDiagram diagram = presentation.getDiagram();
        if (diagram instanceof UMatrixDiagram) {
            OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
            command.setDiagram((UMatrixDiagram) diagram);
            executeCommand(command);
        } else if (diagram instanceof UModelElementTable) {
            OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
            command.setTable((UModelElementTable) diagram);
            executeCommand(command);
        } else if (diagram != null) {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
            executeCommand(command);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null) {
                view.selectPresentation(presentation);
            }
        }
    }
}
