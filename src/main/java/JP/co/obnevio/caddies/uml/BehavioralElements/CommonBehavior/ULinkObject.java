/*
 * Type that is both a link and an object, adding no members.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

public interface ULinkObject extends ULink, UObject {
}
