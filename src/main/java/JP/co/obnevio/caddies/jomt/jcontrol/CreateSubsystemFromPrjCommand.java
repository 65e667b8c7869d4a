package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;

/**
 * Creates a subsystem in a package of the project, inside the transaction its caller has opened,
 * and keeps the new subsystem for {@link #getCreatedSubsystem()}.
 */
public class CreateSubsystemFromPrjCommand {

    /** The subsystem made by the last {@link #create}, or null before. */
    protected UPackage createdSubsystem;

    /**
     * Creates a subsystem of the name in the parent, in the transaction the caller holds open on
     * the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc, UPackage parent, String name) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        createdSubsystem = new SimpleSubsystem(doc).createSubsystem(parent, name);
    }

    /**
     * @return the subsystem made by the last creation, or null before
     */
    public UPackage getCreatedSubsystem() {
        return createdSubsystem;
    }
}
