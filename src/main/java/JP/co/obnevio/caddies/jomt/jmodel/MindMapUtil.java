package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Reads the mind-map styles of topics, edges and boundaries. A style is looked up in the
 * presentation's own styles, then in those of its diagram; without either the mind map's default
 * holds.
 */
public class MindMapUtil {

    /** The style key of how the root's children are spread: "left_and_right" or "right". */
    private static final String LAYOUT_TYPE = "topic.layout";

    /** The style key of the shape of a topic: "line" or "rounded_rectangle". */
    public static final String TOPIC_STYLE = "topic.style";

    /** The style key of the shape of an edge: linear, bezier, sharpLinear or sharpBezier. */
    public static final String EDGE_STYLE = "edge.style";

    /** The style key of the shape of a boundary: cloud, straightLine or roundedLine. */
    public static final String BOUNDARY_STYLE = "boundary.style";

    private static final String DEFAULT_LAYOUT_TYPE = "left_and_right";

    private static final String DEFAULT_TOPIC_STYLE = "rounded_rectangle";

    private static final String DEFAULT_EDGE_STYLE = "bezier";

    private static final String DEFAULT_BOUNDARY_STYLE = "cloud";

    private MindMapUtil() {
    }

    /**
     * @param root the root topic of the map
     * @return how the root's children are spread: "left_and_right" puts them on both sides, any
     *         other value on the right only
     */
    public static String getLayoutType(IMMTopicPresentation root) {
        return getStyle(root, LAYOUT_TYPE, DEFAULT_LAYOUT_TYPE);
    }

    /**
     * @param topic a topic
     * @return the shape of the topic: "line" (the text over a line) or "rounded_rectangle"
     */
    public static String getTopicStyle(IStyleMapOwner topic) {
        return getStyle(topic, TOPIC_STYLE, DEFAULT_TOPIC_STYLE);
    }

    /**
     * @param owner an edge or a boundary
     * @return the shape of the edge (linear, bezier, sharpLinear, sharpBezier) or of the boundary
     *         (cloud, straightLine, roundedLine)
     */
    public static String getStyleMapType(IStyleMapOwner owner) {
        if (owner instanceof IMMEdgePresentation) {
            return getStyle(owner, EDGE_STYLE, DEFAULT_EDGE_STYLE);
        }
        return getStyle(owner, BOUNDARY_STYLE, DEFAULT_BOUNDARY_STYLE);
    }

    /**
     * @return whether a boundary is shown around the topic's branch
     */
    public static boolean isBoundaryVisible(IMMTopicPresentation topic) {
        IMMBoundaryPresentation boundary = topic.getBoundary();
        return boundary != null && boundary.getVisibility();
    }

    private static String getStyle(IStyleMapOwner owner, String key, String defaultValue) {
        String value = owner instanceof IUPresentation
                ? StyleSupport.getValueStringWithAuto((IUPresentation) owner, key)
                : owner.getStyleMapFromKey(key);
        return value == null ? defaultValue : value;
    }
}
