/*
 * Classifier type for signals; it declares no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public interface USignal extends UClassifier {
}
