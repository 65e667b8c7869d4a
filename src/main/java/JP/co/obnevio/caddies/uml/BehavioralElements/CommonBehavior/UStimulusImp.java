/*
 * Stimulus element whose behaviour all comes from UModelElementImp, adding nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class UStimulusImp extends UModelElementImp implements UStimulus {
}
