package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

public interface ERRelationshipEnd extends UAssociationEnd {
}
