package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.AbstractCommand;

/**
 * Creates a classifier from the project tree in the selected namespace (or the default one).
 * Subclasses choose the kind of classifier in {@link #createClassifier(EntityStore, UNamespace)}.
 */
public class CreateClassifierFromPrjCommand extends AbstractCommand {

    /** The classifier this command created, null before it ran. */
    protected UClassifier presentation;

    /** Whether the views are updated to show the created classifier. */
    protected boolean updateView;

    /** The name given to the created classifier, null to keep the one it was created with. */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    /**
     * @return the classifier this command created, null before it ran
     */
    public UClassifier getCreatedClassifier() {
        return presentation;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        create(store, getNamespace());
    }

    /**
     * Creates the classifier in the namespace, gives it the name set on this command and
     * notifies the change, inside the transaction its caller holds open on the store.
     * @return the created classifier
     * @throws BadTransactionException when no transaction is open on the store
     */
    public UClassifier create(EntityStore doc, UNamespace namespace) throws Exception {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        UClassifier classifier = createClassifier(doc, namespace);
        if (name != null) {
            classifier.setNameString(name);
        }
        presentation = classifier;
        notifyChanged();
        return classifier;
    }

    /**
     * Creates the classifier; the base creates a class.
     */
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return PresentationInitializer.createClass(doc, namespace, name);
    }

    /**
     * @return the selected element when it is a namespace, otherwise the default namespace
     */
    protected UNamespace getNamespace() {
        UModelElement selected = AppContext.controller.getSelectedElement();
        if (selected instanceof UNamespace) {
            return (UNamespace) selected;
        }
        return DefaultNamespaceProvider.getDefaultNamespace();
    }

    /**
     * Reports the created classifier to the model's observers.
     */
    protected void notifyChanged() {
        ModelRefresher.refresh(presentation);
    }
}
