package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Classを扱うためのクラスです。
 */
public class SimpleClass extends SimpleClassifier {

    // 保持するUClass
    protected UClass uClass;

    public SimpleClass() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleClass(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uClass 保持するUClass
     */
    public SimpleClass(EntityStore entityStore, UClass uClass) {
        super(entityStore);
        setElement(uClass);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UClass || element == null) {
            uClass = (UClass) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a class with the name in the namespace.
     *
     * @param owner the namespace that owns the new class, or null for none
     * @param name the name, as given (not checked); "" for an anonymous class
     * @return the new class
     */
    public UClass createClass(UNamespace owner, String name) {
        UClass newClass = new UClassImp();
        entityStore.add(newClass);
        setElement(newClass);
        newClass.setNameString(name);
        if (owner != null) {
            setNamespace(owner, newClass);
        }
        return newClass;
    }

    /**
     * Creates a class with the name in the namespace and applies a stereotype to it.
     *
     * @param owner the namespace that owns the new class, or null for none
     * @param name the name
     * @param stereotype the name of the stereotype
     * @return the new class
     */
    public UClass createClass(UNamespace owner, String name, String stereotype) {
        UClass newClass = createClass(owner, name);
        addStereotype(stereotype);
        return newClass;
    }
}
