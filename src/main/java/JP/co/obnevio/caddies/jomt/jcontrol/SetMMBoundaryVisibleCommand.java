package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Shows or hides the boundaries around the branches of the selected mind-map topics; a topic
 * without a boundary gets one, fitted to its branch (see {@link SetPresentationFlagCommand}).
 */
public class SetMMBoundaryVisibleCommand extends SetPresentationFlagCommand<IMMTopicPresentation> {

    public SetMMBoundaryVisibleCommand() {
        super(IMMTopicPresentation.class);
    }

    @Override
    protected boolean getFlag(IMMTopicPresentation presentation) {
        return MindMapUtil.isBoundaryVisible(presentation);
    }

    @Override
    protected void setFlag(EntityStore store, IMMTopicPresentation presentation, boolean flag)
            throws Exception {
        if (presentation.getBoundary() == null && !flag) {
            return;
        }
        MindMapBoundaries.getOrCreate(store, presentation).setVisibility(flag);
        ((UMindMapDiagram) presentation.getDiagram()).startLayout();
    }
}
