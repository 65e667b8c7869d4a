package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets what every ER entity of the ER diagram of the current view shows (the item of the
 * diagram's popup menu): as {@link SetDisplayLevelForEREntityCommand}, on all entities of the
 * diagram.
 */
public class SetDisplayLevelForEREntityFromDiagramEditorCommand
        extends SetDisplayLevelForEREntityCommand {

    @Override
    protected List<IEREntityPresentation> getTargets() {
        List<IEREntityPresentation> targets = new ArrayList<>();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return targets;
        }
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof IEREntityPresentation) {
                targets.add((IEREntityPresentation) presentation);
            }
        }
        return targets;
    }
}
