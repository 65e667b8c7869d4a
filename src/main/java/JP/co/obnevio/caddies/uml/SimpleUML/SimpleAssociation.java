package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * Association(関連)を扱うためのクラスです。
 * An association is owned by a package and has one end for each classifier it connects; each end
 * is attached to its classifier on both ends.
 */
public class SimpleAssociation extends SimpleModelElement {

    // 保持するUAssociation
    protected UAssociation uAssociation;

    public SimpleAssociation() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAssociation(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param association 保持するUAssociation
     */
    public SimpleAssociation(EntityStore entityStore, UAssociation association) {
        super(entityStore);
        setElement(association);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAssociation || element == null) {
            uAssociation = (UAssociation) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an association between the classifiers, owned by the package that encloses the
     * first one.
     *
     * @param types the classifiers, one for each end, in the order of the ends
     * @return the new association
     */
    public UAssociation createAssociation(UClassifier[] types) {
        return createAssociation(getParentPackage(types[0]), types);
    }

    /**
     * Creates an association between the classifiers, owned by the namespace.
     *
     * @param namespace the owner of the association, or null
     * @param types the classifiers, one for each end, in the order of the ends
     * @return the new association
     */
    public UAssociation createAssociation(UNamespace namespace, UClassifier[] types) {
        UAssociation association = new UAssociationImp();
        entityStore.add(association);
        setElement(association);
        addEnds(association, types);
        if (namespace != null) {
            setNamespace(namespace, association);
        }
        return association;
    }

    /**
     * Adds to the association one new end for each classifier, attached to it on both ends.
     */
    protected void addEnds(UAssociation association, UClassifier[] types) {
        for (UClassifier type : types) {
            UAssociationEnd end = new UAssociationEndImp();
            entityStore.add(end);
            association.addConnection(end);
            EntityStore.markModified(type);
            end.setType(type);
        }
    }

    /**
     * The ends are removed (with their qualifiers and the connectors that attach to them), the
     * generalizations of the association, and the connectors based on it lose their base; then
     * the association is removed as a model element.
     */
    @Override
    public void remove() {
        UAssociation association = uAssociation;
        removeConnections(association);
        List generalizations = new ArrayList(association.getGeneralizations());
        generalizations.addAll(association.getSpecializations());
        for (Object generalization : generalizations) {
            new SimpleGeneralization(entityStore, (UGeneralization) generalization).remove();
        }
        super.remove();
    }

    /**
     * Removes the ends of the association, with their qualifiers and the connectors that attach
     * to them, and takes the association from the connectors based on it.
     */
    protected void removeConnections(UAssociation association) {
        EntityStore.markModified(association);
        for (Object end : association.getConnections().toArray()) {
            new SimpleAssociationEnd(entityStore, (UAssociationEnd) end).remove();
        }
        for (Object entity : entityStore.getAllEntities()) {
            if (entity instanceof UConnector && ((UConnector) entity).getBase() == association) {
                EntityStore.markModified((UConnector) entity);
                ((UConnector) entity).setBase(null);
            }
        }
    }
}
