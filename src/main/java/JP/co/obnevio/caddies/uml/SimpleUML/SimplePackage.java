package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * Packageを扱うためのクラスです。
 * Creates packages and tells the packages of the ER models apart: an ER model holds schemas
 * (its packages), the first of which is its default schema; an ER package carries the tag
 * "jude.er.package". It is a classifier's wrapper too, as a subsystem (a package and a
 * classifier) is handled as both.
 */
public class SimplePackage extends SimpleClassifier {

    // 保持するUPackage
    protected UPackage uPackage;

    public SimplePackage() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimplePackage(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uPackage 保持するUPackage
     */
    public SimplePackage(EntityStore entityStore, UPackage uPackage) {
        super(entityStore);
        setElement(uPackage);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UPackage || element == null) {
            uPackage = (UPackage) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a package with the name in the owner.
     *
     * @param owner the package that owns the new one, or null for none
     * @param name the name, as given (not checked)
     * @return the new package
     */
    public UPackage createPackage(UPackage owner, String name) {
        UPackage newPackage = new UPackageImp();
        entityStore.add(newPackage);
        setElement(newPackage);
        newPackage.setNameString(name);
        if (owner != null) {
            setNamespace(owner, newPackage);
        }
        return newPackage;
    }

    /**
     * @return whether the package is a schema: a package owned directly by an ER model
     */
    public boolean isSchema() {
        return uPackage.getNamespace() instanceof UPackage
                && SimpleModel.isERModel((UPackage) uPackage.getNamespace());
    }

    /**
     * @return whether the package is the default schema of an ER model: its first schema
     */
    public boolean isDefaultSchema() {
        if (!isSchema()) {
            return false;
        }
        for (Object owned : uPackage.getNamespace().getAllOwnedElements()) {
            if (owned instanceof UPackage) {
                return owned == uPackage;
            }
        }
        return false;
    }

    /**
     * @return whether the namespace is the default schema of an ER model
     */
    public static boolean isERDefaultSchema(UNamespace namespace) {
        return namespace instanceof UPackage
                && new SimplePackage(null, (UPackage) namespace).isDefaultSchema();
    }

    /**
     * @return whether the object is an ER package: a package tagged "jude.er.package" = "true"
     */
    public static boolean isERPackage(Object element) {
        return element instanceof UPackage && hasTrueTag((UModelElement) element, ER_PACKAGE_TAG);
    }
}
