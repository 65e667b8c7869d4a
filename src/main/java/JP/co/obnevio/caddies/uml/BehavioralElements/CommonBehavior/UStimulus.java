/*
 * Model element type for stimuli; it declares no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UStimulus extends UModelElement {
}
