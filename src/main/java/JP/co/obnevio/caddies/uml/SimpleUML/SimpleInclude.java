package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Includeを扱うためのクラスです。
 * The base use case includes the addition use case.
 */
public class SimpleInclude extends SimpleModelElement {

    // 保持するUInclude
    protected UInclude uInclude;

    public SimpleInclude() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleInclude(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param include 保持するUInclude
     */
    public SimpleInclude(EntityStore entityStore, UInclude include) {
        super(entityStore);
        setElement(include);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UInclude || element == null) {
            uInclude = (UInclude) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an include of the addition use case by the base use case, on both ends.
     *
     * @param base 包含するUUseCase
     * @param addition 包含されるUUseCase
     * @return 生成したUInclude
     */
    public UInclude createInclude(UUseCase base, UUseCase addition) {
        UInclude include = new UIncludeImp();
        entityStore.add(include);
        setElement(include);
        setBase(base);
        EntityStore.markModified(addition);
        include.setAddition(addition);
        return include;
    }

    /**
     * Sets the including use case, on both ends.
     */
    public void setBase(UUseCase base) {
        EntityStore.markModified(uInclude);
        if (uInclude.getBase() != null) {
            EntityStore.markModified(uInclude.getBase());
        }
        if (base != null) {
            EntityStore.markModified(base);
        }
        uInclude.setBase(base);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The include leaves both use cases, then the store.
     */
    @Override
    public void remove() {
        UInclude include = uInclude;
        setBase(null);
        if (include.getAddition() != null) {
            EntityStore.markModified(include.getAddition());
            include.setAddition(null);
        }
        super.remove();
    }
}
