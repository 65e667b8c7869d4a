package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * UseCaseを扱うためのクラスです。
 * A use case with a description carries the tagged value "create_description".
 */
public class SimpleUseCase extends SimpleClassifier {

    private static final String DESCRIPTION_TAG = "create_description";

    // 保持するUUseCase
    protected UUseCase uUseCase;

    public SimpleUseCase() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleUseCase(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param useCase 保持するUUseCase
     */
    public SimpleUseCase(EntityStore entityStore, UUseCase useCase) {
        super(entityStore);
        setElement(useCase);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UUseCase || element == null) {
            uUseCase = (UUseCase) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a use case with the name in the namespace.
     *
     * @param namespace 所属するUNamespace
     * @param name 名前
     * @return 生成したUUseCase
     */
    public UUseCase createUseCase(UNamespace namespace, String name) {
        UUseCase useCase = new UUseCaseImp();
        entityStore.add(useCase);
        setElement(useCase);
        setNamespace(namespace, useCase);
        setName(name);
        return useCase;
    }

    /**
     * ユースケース記述を追加します。
     * Marks the use case as having a description: the tagged value "create_description" (whose
     * value is its tag).
     */
    public void createDescription() {
        setTaggedValue(DESCRIPTION_TAG, DESCRIPTION_TAG);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The extends and includes it takes part in and its extension points are removed with it.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        UUseCase useCase = uUseCase;
        EntityStore.markModified(useCase);
        List extendsOfUseCase = new ArrayList(useCase.getExtend());
        extendsOfUseCase.addAll(useCase.getExtendBaseInv());
        for (Object extend : extendsOfUseCase) {
            new SimpleExtend(entityStore, (UExtend) extend).remove();
        }
        List includes = new ArrayList(useCase.getInclude());
        includes.addAll(useCase.getAdditionInvs());
        for (Object include : includes) {
            new SimpleInclude(entityStore, (UInclude) include).remove();
        }
        for (Object extensionPoint : useCase.getExtensionPoints().toArray()) {
            SimpleUmlUtil.getSimpleUml((UExtensionPoint) extensionPoint).remove();
        }
        setElement(useCase);
        super.remove();
    }
}
