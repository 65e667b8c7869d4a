/*
 * Marks use-case actors as a kind of classifier, with no members of their own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public interface UActor extends UClassifier {
}
