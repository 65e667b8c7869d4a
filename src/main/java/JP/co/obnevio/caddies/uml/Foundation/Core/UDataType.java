/*
 * Declares data types as a kind of classifier with no added members.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UDataType extends UClassifier {
}
