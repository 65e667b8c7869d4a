package JP.co.obnevio.caddies.uml.mindmap;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * The implementation of a mind map: its root topic and its floating topics, which are among its
 * presentations.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

    private IMMTopicPresentation root = null;

    private List floatingTopics = new ArrayList();

    @Override
    public IMMTopicPresentation getRoot() {
        return root;
    }

    @Override
    public void setRoot(IMMTopicPresentation root) {
        modified();
        this.root = root;
    }

    @Override
    public List getFloatingTopics() {
        return floatingTopics;
    }

    @Override
    public void addFloatingTopic(IMMTopicPresentation topic) {
        if (floatingTopics.contains(topic)) {
            return;
        }
        modified();
        floatingTopics.add(topic);
    }

    /**
     * Takes the presentation off the diagram; a topic taken off is no longer the root or a
     * floating topic.
     */
    @Override
    public void removePresentation(IUPresentation presentation) {
        super.removePresentation(presentation);
        if (root == presentation || floatingTopics.contains(presentation)) {
            modified();
            if (root == presentation) {
                root = null;
            }
            floatingTopics.remove(presentation);
        }
    }

    /**
     * A copy with no topics yet.
     */
    @Override
    public Object clone() {
        UMindMapDiagramImp copy = (UMindMapDiagramImp) super.clone();
        copy.root = null;
        copy.floatingTopics = new ArrayList();
        return copy;
    }
}
