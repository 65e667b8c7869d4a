package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DepthUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * The boundary of a topic's branch, made when the topic has none yet.
 */
final class MindMapBoundaries {

    private MindMapBoundaries() {
    }

    /**
     * @return the topic's boundary; a topic without one gets a new one on its diagram, behind
     *         everything on it
     */
    static IMMBoundaryPresentation getOrCreate(EntityStore store, IMMTopicPresentation topic)
            throws Exception {
        IMMBoundaryPresentation boundary = topic.getBoundary();
        if (boundary != null) {
            return boundary;
        }
        UDiagram diagram = topic.getDiagram();
        boundary = new MMBoundaryPresentation();
        boundary.setDepth(DepthUtil.getMaxDepth(diagram.getPresentations()) + 1);
        store.add(boundary);
        new SimpleDiagram(store, diagram).addPresentation(boundary, null);
        boundary.setTopic(topic);
        return boundary;
    }
}
