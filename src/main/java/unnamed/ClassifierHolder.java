package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Wrapper of a classifier (class, interface, enumeration, ...).
 */
public class ClassifierHolder extends UmlElementHolder {

    public ClassifierHolder(UClassifier classifier) {
        super(classifier);
    }

    /** The wrapped classifier. */
    public UClassifier getClassifier() {
        return (UClassifier) getModelElement();
    }
}
