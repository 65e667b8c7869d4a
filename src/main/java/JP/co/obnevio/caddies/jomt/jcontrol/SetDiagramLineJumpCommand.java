package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;

/**
 * Makes the lines of the diagram of the current view jump over the lines they cross, or not (the
 * item of the diagram's popup menu): the diagram's style "line.jump", which the lines without a
 * value of their own follow, turns to the opposite of what it is (a diagram without a value makes
 * its lines jump).
 */
public class SetDiagramLineJumpCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        UDiagram diagram = view.getDiagram();
        String value = diagram.getStyleMapFromKey(PathPresentation.LINE_JUMP);
        StyleSupport.setValueWithSetChanged(diagram, PathPresentation.LINE_JUMP,
                String.valueOf(value != null && !Boolean.parseBoolean(value)));
    }
}
