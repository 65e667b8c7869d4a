package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Creates an association between two classifiers of the project, inside the transaction its
 * caller has opened: the source's end comes first, the target's second, each with the role name
 * and navigability set for it, and the association gets the name set. The new association is
 * kept for {@link #getCreatedElement()}. Run as a {@link CreateRelationCommand}, it joins the
 * classifiers of the two presentations and puts the line drawn on the diagram.
 */
public class CreateAssociationCommand extends CreateRelationCommand {

    /** The association's name, or null to leave it unnamed. */
    protected String name;

    /** The classifier of the first end. */
    protected UClassifier source;

    /** The classifier of the second end. */
    protected UClassifier target;

    /** The role name of the source's end, or null. */
    protected String sourceRoleName;

    /** The role name of the target's end, or null. */
    protected String targetRoleName;

    /** The navigability of the source's end ("navigable", ...), or null to keep the default. */
    protected String sourceNavigability;

    /** The navigability of the target's end, or null to keep the default. */
    protected String targetNavigability;

    /** The association made by the last creation, or null before. */
    protected UAssociation createdAssociation;

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(UClassifier source) {
        this.source = source;
    }

    public void setTarget(UClassifier target) {
        this.target = target;
    }

    public void setSourceRoleName(String sourceRoleName) {
        this.sourceRoleName = sourceRoleName;
    }

    public void setTargetRoleName(String targetRoleName) {
        this.targetRoleName = targetRoleName;
    }

    public void setSourceNavigability(String sourceNavigability) {
        this.sourceNavigability = sourceNavigability;
    }

    public void setTargetNavigability(String targetNavigability) {
        this.targetNavigability = targetNavigability;
    }

    /**
     * Creates the association, in the transaction the caller holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        UAssociation association = createAssociation(doc, new UClassifier[] {source, target});
        setUpEnd(doc, association.getConnection(0), sourceRoleName, sourceNavigability);
        setUpEnd(doc, association.getConnection(1), targetRoleName, targetNavigability);
        if (name != null) {
            SimpleUmlUtil.getSimpleUml(association).setName(name);
        }
        createdAssociation = association;
    }

    /**
     * Creates the association between the classifiers, one end for each, owned by the package
     * that encloses the first one.
     */
    protected UAssociation createAssociation(EntityStore doc, UClassifier[] types) {
        return new SimpleAssociation(doc).createAssociation(types);
    }

    private void setUpEnd(EntityStore doc, UAssociationEnd end, String roleName,
            String navigability) {
        if (navigability != null) {
            EntityStore.markModified(end);
            end.setNavigableType(navigability);
        }
        if (roleName != null) {
            new SimpleAssociationEnd(doc, end).setName(roleName);
        }
    }

    /**
     * Creates the association from the source presentation's classifier to the target's.
     */
    @Override
    protected UModelElement createModel(EntityStore store) throws BadTransactionException {
        source = (UClassifier) sourcePresentation.getModel();
        target = (UClassifier) targetPresentation.getModel();
        create(store);
        return createdAssociation;
    }

    /**
     * @return the association made by the last creation, or null before
     */
    public UAssociation getCreatedElement() {
        return createdAssociation;
    }
}
