package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ExtensionPointを扱うためのクラスです。
 * An extension point is a named place of a use case where extends can add behaviour.
 */
public class SimpleExtensionPoint extends SimpleModelElement {

    // 保持するUExtensionPoint
    protected UExtensionPoint uExtensionPoint;

    public SimpleExtensionPoint() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleExtensionPoint(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param extensionPoint 保持するUExtensionPoint
     */
    public SimpleExtensionPoint(EntityStore entityStore, UExtensionPoint extensionPoint) {
        super(entityStore);
        setElement(extensionPoint);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UExtensionPoint || element == null) {
            uExtensionPoint = (UExtensionPoint) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an extension point of the name on the use case.
     *
     * @param useCase the use case
     * @param name the name, as given
     * @return the new extension point
     */
    public UExtensionPoint createExtensionPoint(UUseCase useCase, String name) {
        UExtensionPoint extensionPoint = new UExtensionPointImp();
        entityStore.add(extensionPoint);
        setElement(extensionPoint);
        extensionPoint.setNameString(name);
        EntityStore.markModified(useCase);
        useCase.addExtensionPoint(extensionPoint);
        return extensionPoint;
    }

    /**
     * Removes the extension point from its use case and the model.
     */
    @Override
    public void remove() {
        UExtensionPoint extensionPoint = uExtensionPoint;
        UUseCase useCase = extensionPoint.getExtensionPointInv();
        if (useCase != null) {
            EntityStore.markModified(useCase);
            useCase.removeExtensionPoint(extensionPoint);
        }
        super.remove();
    }
}
