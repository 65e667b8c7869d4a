package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * Moves a topic of a mind map under another topic, on the side set with
 * {@link #setPositionLeft(boolean)}.
 */
public class MoveMMtopicCommand extends AbstractCommand {

    /** Whether the moved topic goes on the left of its new parent. */
    private boolean positionLeft = false;

    /** The topic a run of the command moves, or null when it is used through moveTopic only. */
    private IMMTopicPresentation topic;

    /** The topic it is moved under. */
    private IMMTopicPresentation parent;

    public MoveMMtopicCommand() {
    }

    /**
     * A command that, when run, hangs the dragged topic under the topic it was dropped on. Under
     * the top topic it goes on the side of the top topic the drop point lies on; under any other
     * topic it takes that topic's side.
     *
     * @param dropPoint where the topic was dropped, in diagram coordinates
     */
    public MoveMMtopicCommand(IMMTopicPresentation topic, IMMTopicPresentation parent,
            Pnt2d dropPoint) {
        this.topic = topic;
        this.parent = parent;
        positionLeft = parent.isTop() ? dropPoint.x < parent.getCenterX()
                : parent.isPositionLeft();
    }

    /**
     * Moves the topic given to the constructor under its new parent.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        moveTopic((UMindMapDiagram) topic.getDiagram(), topic, parent);
    }

    public void setPositionLeft(boolean positionLeft) {
        this.positionLeft = positionLeft;
    }

    /**
     * Hangs the topic (a top topic, or a topic under another parent) under the parent as its last
     * child: it stops being a floating topic, takes the side set, and is joined to the parent by
     * an edge put on the map (its former edge when that is still on the map); then the map is laid out again.
     *
     * @throws IllegalModelTypeException when the new edge cannot be put on the map
     */
    public void moveTopic(UMindMapDiagram diagram, IMMTopicPresentation topic,
            IMMTopicPresentation parent) throws IllegalModelTypeException {
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        if (diagram.getFloatingTopics().contains(topic)) {
            EntityStore.markModified(diagram);
            diagram.getFloatingTopics().remove(topic);
        }
        parent.addChildren(topic);
        topic.setPosition(positionLeft ? "left" : "right");
        IMMEdgePresentation edge = topic.getEdge();
        if (edge == null || !diagram.getPresentations().contains(edge)) {
            edge = new MMEdgePresentation();
            edge.setDiagram(diagram);
            store.add(edge);
            new SimpleDiagram(store, diagram).addPresentation(edge, null);
        }
        edge.setParentTopic(parent);
        topic.setEdge(edge);
        topic.setDepth(parent.getDepth());
        diagram.startLayout();
    }
}
