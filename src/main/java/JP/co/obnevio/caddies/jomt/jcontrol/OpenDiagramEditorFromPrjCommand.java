package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

public class OpenDiagramEditorFromPrjCommand extends AbstractCommand {

    /**
     * Opens the diagram selected in the project in the diagram editor. Nothing is opened when
     * the selected element is no diagram.
     */
    @Override
    protected void doExecute(EntityStore store) {
        UModelElement selected = AppContext.controller.getSelectedElement();
        if (selected instanceof UDiagram) {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setViewInfo(new DiagramViewInfo((UDiagram) selected, new DefaultViewSettings()));
            executeCommand(command);
        }
    }
}
