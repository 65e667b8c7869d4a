package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * An end of an {@link UAssociationRole}, attached to a classifier role.
 */
public interface UAssociationEndRole extends UAssociationEnd {
}
