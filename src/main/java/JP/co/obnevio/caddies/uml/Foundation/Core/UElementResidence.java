package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The residence of an element in a component; an entity of its own.
 */
public interface UElementResidence extends UElement {
}
