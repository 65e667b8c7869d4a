package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UAssociation extends UGeneralizableElement, URelationship {
}
