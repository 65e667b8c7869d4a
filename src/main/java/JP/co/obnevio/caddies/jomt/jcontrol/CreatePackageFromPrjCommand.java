package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

/**
 * Creates a package in a package of the project, inside the transaction its caller has opened,
 * and keeps the new package for {@link #getCreatedPackage()}.
 */
public class CreatePackageFromPrjCommand {

    /** The package made by the last {@link #createPackage}, or null before. */
    protected UPackage createdPackage;

    /**
     * Creates the package, in the transaction the caller holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc, UPackage parent, String name) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        createPackage(doc, parent, name);
    }

    /**
     * Makes a package of the name in the parent and keeps it as the created package.
     */
    public void createPackage(EntityStore doc, UPackage parent, String name) {
        createdPackage = new SimplePackage(doc).createPackage(parent, name);
    }

    /**
     * @return the package made by the last creation, or null before
     */
    public UPackage getCreatedPackage() {
        return createdPackage;
    }
}
