package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that belongs to a mind map: a topic, the edge from a topic to its parent, a
 * boundary around a topic's branch or a link between two topics.
 */
public interface IMindMapElementPresentation extends IJomtPresentation {
}
