package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

/**
 * Adds a constraint with the definition set to an element, inside the transaction its caller has
 * opened. A constraint's text is its name.
 */
public class CreateConstraintFromPropViewCommand {

    /** The text of the constraint to create. */
    private String definition;

    /**
     * @param definition the text of the constraint
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * Creates a constraint of the element, after its other constraints, in the transaction the
     * caller holds open on the store.
     *
     * @param doc the store of the element
     * @param target the constrained element
     * @return the new constraint
     * @throws BadTransactionException when no transaction is open on the store
     */
    public UConstraint create(EntityStore doc, UModelElement target) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        UConstraint constraint = new SimpleConstraint(doc).createConstraint(target);
        constraint.setNameString(definition);
        return constraint;
    }
}
