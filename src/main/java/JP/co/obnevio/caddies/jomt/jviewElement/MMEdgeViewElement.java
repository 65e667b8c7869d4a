package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramContext;

/**
 * The node of the edge between a mind map topic and its parent on the canvas.
 */
public class MMEdgeViewElement extends DiagramContext {
}
