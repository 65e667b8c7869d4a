package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Adds a tagged value to an element, inside the transaction its caller has opened.
 */
public class CreateTaggedValueFromPropertyViewCommand {

    /**
     * Adds a new tagged value with the tag and value to the element, in the transaction the caller
     * holds open on the store.
     *
     * @param doc the store of the element
     * @param element the element that is to carry the tagged value
     * @param tag the tag
     * @param value the value text
     * @return the new tagged value
     * @throws BadTransactionException when no transaction is open on the store
     */
    public UTaggedValue create(EntityStore doc, UModelElement element, String tag, String value)
            throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        return new SimpleModelElement(doc, element).addTaggedValue(tag, value);
    }
}
