package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * AssociationClass(関連クラス)を扱うためのクラスです。
 * An association class is a class, owned by a package, and an association with one end for each
 * classifier it connects.
 */
public class SimpleAssociationClass extends SimpleClassifier {

    // 保持するUAssociationClass
    protected UAssociationClass uAssociationClass;

    public SimpleAssociationClass() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAssociationClass(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param associationClass 保持するUAssociationClass
     */
    public SimpleAssociationClass(EntityStore entityStore, UAssociationClass associationClass) {
        super(entityStore);
        setElement(associationClass);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAssociationClass || element == null) {
            uAssociationClass = (UAssociationClass) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an association class between the classifiers, owned by the package that encloses
     * the first one.
     *
     * @param types the classifiers, one for each end, in the order of the ends
     * @return the new association class
     */
    public UAssociationClass createAssociationClass(UClassifier[] types) {
        return createAssociationClass(getParentPackage(types[0]), types);
    }

    /**
     * Creates an association class between the classifiers, owned by the namespace.
     *
     * @param namespace the owner of the association class, or null
     * @param types the classifiers, one for each end, in the order of the ends
     * @return the new association class
     */
    public UAssociationClass createAssociationClass(UNamespace namespace, UClassifier[] types) {
        UAssociationClass associationClass = new UAssociationClassImp();
        entityStore.add(associationClass);
        setElement(associationClass);
        new SimpleAssociation(entityStore).addEnds(associationClass, types);
        if (namespace != null) {
            setNamespace(namespace, associationClass);
        }
        return associationClass;
    }

    /**
     * The ends are removed as those of an association, then the association class is removed as
     * a classifier.
     */
    @Override
    public void remove() {
        UAssociationClass associationClass = uAssociationClass;
        new SimpleAssociation(entityStore).removeConnections(associationClass);
        super.remove();
    }
}
