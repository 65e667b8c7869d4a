/*
 * Wraps an attribute as an API enumeration literal, holding it through UmlElementHolder and adding
 * no behaviour of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.change_vision.jude.api.inf.model.IEnumerationLiteral;

/**
 * API wrapper of an enumeration literal.
 */
public class EnumerationLiteralAdapter extends UmlElementHolder implements IEnumerationLiteral {

    public EnumerationLiteralAdapter(UAttribute element) {
        super(element);
    }
}
