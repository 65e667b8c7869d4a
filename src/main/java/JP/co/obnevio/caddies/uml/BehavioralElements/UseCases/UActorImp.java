/*
 * Implements actors by inheriting the classifier implementation and adding nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

public class UActorImp extends UClassifierImp implements UActor {
}
