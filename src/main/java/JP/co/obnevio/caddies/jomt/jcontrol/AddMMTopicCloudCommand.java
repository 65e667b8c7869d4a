package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * Puts a cloud around the branch of each selected mind-map topic: the topic's boundary, made when
 * it has none, is shown in the cloud style and fitted to the branch, in one step that undo takes
 * back.
 */
public class AddMMTopicCloudCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (!(presentation instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
            IMMBoundaryPresentation boundary = MindMapBoundaries.getOrCreate(store, topic);
            StyleSupport.setValueWithSetChanged(boundary, MindMapUtil.BOUNDARY_STYLE, "cloud");
            boundary.setVisibility(true);
            ((UMindMapDiagram) topic.getDiagram()).startLayout();
        }
    }
}
