package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * Creates a dependency of the source (the client) on the target (the supplier), carrying the
 * stereotype of its kind ({@link #getStereotype()}; none for a plain dependency). It is made
 * either from two presentations of a diagram, as a {@link CreateRelationCommand}, or from two
 * model elements with {@link #create(EntityStore)}, inside the transaction its caller has opened;
 * the new dependency is kept for {@link #getCreatedElement()}.
 */
public class CreateDependencyCommand extends CreateRelationCommand {

    /** The name given to the new dependency, or null to leave it unnamed. */
    protected String name;

    /** The model element the dependency starts at, for {@link #create(EntityStore)}. */
    protected UModelElement source;

    /** The model element the dependency ends at, for {@link #create(EntityStore)}. */
    protected UModelElement target;

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(UModelElement source) {
        this.source = source;
    }

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    /**
     * Creates the dependency between the source and the target, in the transaction the caller
     * holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        createdModel = createDependency(doc, source, target);
    }

    /**
     * @return the dependency made by the last creation, or null before
     */
    public UModelElement getCreatedElement() {
        return createdModel;
    }

    @Override
    protected UModelElement createModel(EntityStore store) {
        return createDependency(store, sourcePresentation.getModel(),
                targetPresentation.getModel());
    }

    /**
     * Creates the dependency from the source (the client) to the target (the supplier), with the
     * stereotype of the kind and the name, if one is set.
     *
     * @return the new dependency
     */
    protected UDependency createDependency(EntityStore store, UModelElement source,
            UModelElement target) {
        SimpleDependency simple = new SimpleDependency(store);
        UDependency dependency = simple.createDependency(source, target);
        String stereotype = getStereotype();
        if (stereotype != null) {
            simple.addStereotype(stereotype);
        }
        if (name != null) {
            simple.setName(name);
        }
        return dependency;
    }

    /**
     * @return the stereotype the dependencies of this kind carry, or null for a plain dependency
     */
    protected String getStereotype() {
        return null;
    }
}
