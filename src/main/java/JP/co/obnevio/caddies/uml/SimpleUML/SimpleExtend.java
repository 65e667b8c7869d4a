package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Extendを扱うためのクラスです。
 * The extension use case extends the base use case.
 */
public class SimpleExtend extends SimpleModelElement {

    // 保持するUExtend
    protected UExtend uExtend;

    public SimpleExtend() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleExtend(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param extend 保持するUExtend
     */
    public SimpleExtend(EntityStore entityStore, UExtend extend) {
        super(entityStore);
        setElement(extend);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UExtend || element == null) {
            uExtend = (UExtend) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an extend of the base use case by the extension use case, on both ends.
     *
     * @param base 拡張されるUUseCase
     * @param extension 拡張するUUseCase
     * @return 生成したUExtend
     */
    public UExtend createExtend(UUseCase base, UUseCase extension) {
        UExtend extend = new UExtendImp();
        entityStore.add(extend);
        setElement(extend);
        setBase(base);
        EntityStore.markModified(extension);
        extend.setExtension(extension);
        return extend;
    }

    /**
     * Sets the extended use case, on both ends.
     */
    public void setBase(UUseCase base) {
        EntityStore.markModified(uExtend);
        if (uExtend.getBase() != null) {
            EntityStore.markModified(uExtend.getBase());
        }
        if (base != null) {
            EntityStore.markModified(base);
        }
        uExtend.setBase(base);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The extend leaves both use cases, then the store.
     */
    @Override
    public void remove() {
        UExtend extend = uExtend;
        setBase(null);
        if (extend.getExtension() != null) {
            EntityStore.markModified(extend.getExtension());
            extend.setExtension(null);
        }
        super.remove();
    }
}
