package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A feature of a classifier: an attribute, an operation, a port.
 */
public interface UFeature extends UModelElement {

    /**
     * @return the classifier that owns this feature, or null
     */
    UClassifier getOwner();

    /**
     * Makes the classifier the owner of this feature, on both ends, taking the feature from its
     * former owner; null detaches it.
     */
    void setOwner(UClassifier owner);
}
