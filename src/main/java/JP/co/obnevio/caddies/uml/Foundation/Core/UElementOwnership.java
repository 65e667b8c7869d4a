package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The link between a namespace and one element it owns; an entity of its own.
 */
public interface UElementOwnership extends UElement {

    UNamespace getNamespace();

    UModelElement getOwnedElement();
}
