package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

public class OpenDiagramsFromPrjCommand extends AbstractCommand {

    /**
     * Opens each diagram selected in the project tree in its editor: a matrix in the matrix
     * editor, a requirement table in the table editor, any other diagram in the diagram editor.
     * Selected elements that are no diagrams are left alone.
     */
    @Override
    protected void doExecute(EntityStore store) {
        for (Object model : AppContext.controller.getSelectedModels(argumentString)) {
            if (model instanceof UMatrixDiagram) {
                OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                command.setDiagram((UMatrixDiagram) model);
                executeCommand(command);
            } else if (model instanceof UModelElementTable) {
                OpenRequirementTableEditorCommand command =
                        new OpenRequirementTableEditorCommand();
                command.setTable((UModelElementTable) model);
                executeCommand(command);
            } else if (model instanceof UDiagram) {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setViewInfo(
                        new DiagramViewInfo((UDiagram) model, new DefaultViewSettings()));
                executeCommand(command);
            }
        }
    }
}
