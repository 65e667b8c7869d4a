package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * Sets the level of the selected floating topics of a mind map (the argument string, from 0 to
 * 5); the levels of their descendants follow, and the map is laid out again.
 */
public class SetMMTopicLevelCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        int level = Integer.parseInt(argumentString);
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IMMTopicPresentation
                    && ((IMMTopicPresentation) presentation).isTop()
                    && !((IMMTopicPresentation) presentation).isRoot()) {
                ((IMMTopicPresentation) presentation).setTopicIndex(level);
                ((UMindMapDiagram) presentation.getDiagram()).startLayout();
            }
        }
    }
}
