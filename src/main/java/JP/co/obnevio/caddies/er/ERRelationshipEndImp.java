package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * The implementation of an end of an ER relationship.
 */
public class ERRelationshipEndImp extends UAssociationEndImp implements ERRelationshipEnd {
}
