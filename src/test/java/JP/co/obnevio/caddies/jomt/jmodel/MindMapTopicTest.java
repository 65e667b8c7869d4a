/*
 * Tests the parent-child wiring of mind-map topics on one diagram. Topics and edges are created
 * against a shared UMindMapDiagramImp, and a child is hung under its parent together with an edge.
 * The tests then check the links and indices, and what removing a branch takes off the diagram.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import java.util.List;

import org.junit.jupiter.api.Test;

class MindMapTopicTest {

    /**
     * JUnit makes a new test instance for each test by default, so each test gets its own diagram
     * and no topics are shared.
     */
    private final UMindMapDiagramImp diagram = new UMindMapDiagramImp();

    private MMTopicPresentation topic() {
        MMTopicPresentation topic = new MMTopicPresentation();
        topic.setDiagram(diagram);
        return topic;
    }

    /** Hangs the child under the parent the way the mind-map commands do, with its edge. */
    private MMEdgePresentation addChild(MMTopicPresentation parent, MMTopicPresentation child) {
        parent.addChildren(child);
        MMEdgePresentation edge = new MMEdgePresentation();
        edge.setDiagram(diagram);
        // The edge is given only its parent topic here; its child end comes from child.setEdge, as
        // the getChildTopic check in the first test relies on.
        edge.setParentTopic(parent);
        child.setEdge(edge);
        return edge;
    }

    @Test
    void addingAChildLinksParentChildAndTheEdgeBetweenThem() {
        MMTopicPresentation root = topic();
        diagram.setRoot(root);
        MMTopicPresentation child = topic();

        MMEdgePresentation edge = addChild(root, child);

        assertSame(root, child.getParent());
        assertEquals(List.of(child), root.getChildren());
        assertSame(root, edge.getParentTopic());
        assertSame(child, edge.getChildTopic());
        // The first child gets index 1, not 0.
        assertEquals(1, child.getTopicIndex());
        // Being set as the diagram root makes a topic both root and top; its child is neither.
        assertTrue(root.isRoot() && root.isTop() && !child.isTop());
    }

    @Test
    void removingATopicRemovesItsBranchAndItsEdges() {
        MMTopicPresentation root = topic();
        diagram.setRoot(root);
        MMTopicPresentation branch = topic();
        MMTopicPresentation leaf = topic();
        MMEdgePresentation branchEdge = addChild(root, branch);
        MMEdgePresentation leafEdge = addChild(branch, leaf);
        MMBoundaryPresentation boundary = new MMBoundaryPresentation();
        boundary.setDiagram(diagram);
        // The boundary is attached to branch, so removing branch must take the boundary off the
        // diagram as well.
        branch.setBoundary(boundary);

        branch.remove();

        assertTrue(root.getChildren().isEmpty());
        // Only root may remain, which shows remove walks down to leaf and takes leafEdge too, not
        // just branch's own edge.
        assertEquals(List.of(root), diagram.getPresentations(),
                "the branch, its edges and its boundary are off the diagram");
        // Removing a child branch leaves the diagram's root unchanged.
        assertSame(root, diagram.getRoot());
    }
}
