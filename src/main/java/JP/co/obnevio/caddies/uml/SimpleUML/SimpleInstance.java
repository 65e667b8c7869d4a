package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Instanceを扱うためのクラスです。
 * An instance has one classifier and a slot (attribute link) for each of its attributes.
 */
public class SimpleInstance extends SimpleModelElement {

    // 保持するUInstance
    protected UInstance uInstance;

    public SimpleInstance() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleInstance(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param instance 保持するUInstance
     */
    public SimpleInstance(EntityStore entityStore, UInstance instance) {
        super(entityStore);
        setElement(instance);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UInstance || element == null) {
            uInstance = (UInstance) element;
        }
        super.setElement(element);
    }

    /**
     * Makes the classifier the instance's classifier, in place of the former ones, with a new
     * empty slot for each of its attributes; the former slots are removed. Null leaves the
     * instance with no classifier and no slots.
     *
     * @param classifier 新しい分類子、null で解除
     */
    public void addClassifier(UClassifier classifier) {
        removeAllClassifiers();
        if (classifier == null) {
            return;
        }
        EntityStore.markModified(uInstance);
        EntityStore.markModified(classifier);
        uInstance.addClassifier(classifier);
        for (Object feature : classifier.getStructuralFeatures()) {
            if (feature instanceof UAttribute) {
                UAttributeLink slot = new UAttributeLinkImp();
                entityStore.add(slot);
                slot.setAttribute((UAttribute) feature);
                uInstance.addSlot(slot);
            }
        }
    }

    /**
     * Takes every classifier from the instance, on both ends, and removes its slots.
     */
    public void removeAllClassifiers() {
        UInstance instance = uInstance;
        EntityStore.markModified(instance);
        for (Object slot : instance.getAllSlots().toArray()) {
            new SimpleAttributeLink(entityStore, (UAttributeLink) slot).remove();
        }
        for (Object classifier : instance.getAllClassifiers().toArray()) {
            EntityStore.markModified((UClassifier) classifier);
            instance.removeClassifier((UClassifier) classifier);
        }
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The slots and the links the instance takes part in are removed, its classifiers are
     * detached, then it is removed as a model element.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        UInstance instance = uInstance;
        removeAllClassifiers();
        for (Object linkEnd : instance.getAllLinkEnds().toArray()) {
            ULink link = ((ULinkEnd) linkEnd).getLink();
            if (link == null) {
                new SimpleLinkEnd(entityStore, (ULinkEnd) linkEnd).remove();
                continue;
            }
            for (Object end : link.getConnections().toArray()) {
                new SimpleLinkEnd(entityStore, (ULinkEnd) end).remove();
            }
            SimpleUmlUtil.getSimpleUml(link).remove();
        }
        setElement(instance);
        super.remove();
    }
}
