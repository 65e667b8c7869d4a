package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * The node of a mind map topic on the canvas; its text is edited in place.
 */
public class MMTopicViewElement extends ActiveViewElement {
}
