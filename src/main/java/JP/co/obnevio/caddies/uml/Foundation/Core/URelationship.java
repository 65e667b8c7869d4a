package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A relation between model elements: an association, a generalization, a dependency, ...
 */
public interface URelationship extends UModelElement {
}
