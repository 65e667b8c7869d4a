package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

/**
 * Creates a package in a package of the project, inside the transaction its caller has opened,
 * and keeps the new package for {@link #getCreatedPackage()}. Run from the project tree, it
 * creates a package numbered by the project in the selected package (or the project model).
 */
public class CreatePackageFromPrjCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UModelElement selected = AppContext.controller.getSelectedElement();
        UPackage parent = selected instanceof UPackage ? (UPackage) selected
                : DefaultNamespaceProvider.getDefaultNamespace();
        SimpleUmlUtil.setEntityStore(store);
        create(store, parent, AppEdition.getResources().getProperty("uml.package.label")
                + AppContext.modelManager.getCurrentProject().packageNum++);
    }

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
