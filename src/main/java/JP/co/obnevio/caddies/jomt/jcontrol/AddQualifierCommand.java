package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * Adds a qualifier of the name and type to an association end, inside the transaction its caller
 * has opened.
 */
public class AddQualifierCommand {

    /** The qualifier's name. */
    protected String name;

    /** The qualifier's type, or null. */
    protected UClassifier type;

    /** The end the qualifier is added to. */
    protected UAssociationEnd associationEnd;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(UClassifier type) {
        this.type = type;
    }

    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
    }

    /**
     * Creates the qualifier and adds it to the end, in the transaction the caller holds open on
     * the store.
     *
     * @return the new qualifier
     * @throws BadTransactionException when no transaction is open on the store
     */
    public UAttribute create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        UAttribute qualifier = new SimpleAttribute(doc).createAttribute(type, name);
        new SimpleAssociationEnd(doc, associationEnd).addQualifier(qualifier);
        updateQualifierBoxes(associationEnd);
        return qualifier;
    }

    /**
     * Lays out the presentations of the end's association again, so that the box of the end
     * shows its qualifiers as they are now (a qualifier added, renamed or deleted).
     */
    public static void updateQualifierBoxes(UAssociationEnd end) {
        if (end == null || end.getAssociation() == null) {
            return;
        }
        for (Object line : end.getAssociation().getPresentations()) {
            ((IUPresentation) line).update(null, null);
        }
    }
}
