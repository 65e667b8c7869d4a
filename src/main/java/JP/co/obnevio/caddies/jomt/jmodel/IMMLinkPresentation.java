package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * A link of a mind map: a named line from a source topic to a target topic, besides the tree of
 * edges.
 */
public interface IMMLinkPresentation extends IBinaryRelationPresentation,
        IMindMapElementPresentation, UPresentation {

    /**
     * @return the source topic, or null
     */
    IMMTopicPresentation getSourceTopic();

    /**
     * @return the target topic, or null
     */
    IMMTopicPresentation getTargetTopic();

    /**
     * @return the ratios across and down the source topic where a link from the source to the
     *         target leaves it: where the line between their centers crosses the source's border
     */
    Pnt2d getNewSourceEndPoint(IMMTopicPresentation source, IMMTopicPresentation target);

    /**
     * @return the ratios across and down the target topic where a link from the source to the
     *         target reaches it: where the line between their centers crosses the target's border
     */
    Pnt2d getNewTargetEndPoint(IMMTopicPresentation source, IMMTopicPresentation target);

    /**
     * @return the height of the text, one line for each line of it, in the font of the name
     */
    double getMultiLineStringHeight(String text);
}
