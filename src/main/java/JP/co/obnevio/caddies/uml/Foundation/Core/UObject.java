/*
 * Object instance type that adds no members to UInstance.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

public interface UObject extends UInstance {
}
