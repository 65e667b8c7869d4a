package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Lays out again the mind map of the current diagram view (run by AutoLayoutDiagramCommand, which
 * selects the root topic when nothing is selected). The branches of the selected topics take their
 * sides anew, as new topics are placed: the children of a top topic alternate left and right on a
 * "left_and_right" map (even indices left) and go right on any other; the children of any other
 * topic take its side. Then the map is laid out.
 */
public class ReLayoutCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || !DiagramTypeChecker.isMindMapDiagram(view.getDiagram())) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        boolean leftAndRight = "left_and_right".equals(MindMapUtil.getLayoutType(diagram.getRoot()));
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IMMTopicPresentation) {
                placeChildren((IMMTopicPresentation) presentation, leftAndRight);
            }
        }
        diagram.startLayout();
    }

    private void placeChildren(IMMTopicPresentation topic, boolean leftAndRight) {
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            String position = topic.getPosition();
            if (topic.isTop()) {
                position = leftAndRight && i % 2 == 0 ? "left" : "right";
            }
            child.setPosition(position);
            placeChildren(child, leftAndRight);
        }
    }
}
