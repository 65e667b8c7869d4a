/*
 * Implements use case instances by inheriting the instance implementation unchanged.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

public class UUseCaseInstanceImp extends UInstanceImp implements UUseCaseInstance {
}
