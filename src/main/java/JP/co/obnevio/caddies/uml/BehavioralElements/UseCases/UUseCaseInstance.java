/*
 * Marks use case instances as a kind of instance, with no added members.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

public interface UUseCaseInstance extends UInstance {
}
