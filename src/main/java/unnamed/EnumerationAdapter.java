/*
 * Wraps a classifier as an API enumeration; it takes all its behaviour from ClassAdapter and adds
 * none.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.IEnumeration;

/**
 * API wrapper of an enumeration.
 */
public class EnumerationAdapter extends ClassAdapter implements IEnumeration {

    public EnumerationAdapter(UClassifier element) {
        super(element);
    }
}
