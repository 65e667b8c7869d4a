package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * The implementation of an end of an association role.
 */
public class UAssociationEndRoleImp extends UAssociationEndImp implements UAssociationEndRole {
}
