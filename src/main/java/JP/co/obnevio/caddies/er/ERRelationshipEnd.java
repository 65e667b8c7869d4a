package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * An end of an {@link ERRelationship}, typed by an entity.
 */
public interface ERRelationshipEnd extends UAssociationEnd {
}
