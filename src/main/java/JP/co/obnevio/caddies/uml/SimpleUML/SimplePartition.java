package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Partition(スイムレーン)を扱うためのクラスです。
 * Its contents are the vertices placed in it; its sub partitions go with it.
 */
public class SimplePartition extends SimpleModelElement {

    // 保持するUPartition
    protected UPartition uPartition;

    public SimplePartition() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimplePartition(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param partition 保持するUPartition
     */
    public SimplePartition(EntityStore entityStore, UPartition partition) {
        super(entityStore);
        setElement(partition);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UPartition || element == null) {
            uPartition = (UPartition) element;
        }
        super.setElement(element);
    }

    /**
     * Places the element in the partition.
     */
    public void addContent(UModelElement content) {
        EntityStore.markModified(uPartition);
        uPartition.addContent(content);
    }

    /**
     * Sets the element the partition stands for, on both ends.
     */
    public void setRepresents(UModelElement represents) {
        EntityStore.markModified(uPartition);
        uPartition.setRepresents(represents);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The sub partitions are removed first; the partition leaves its super partition and stops
     * standing for its element, then the store. Its contents stay in the model.
     */
    @Override
    public void remove() {
        UPartition partition = uPartition;
        EntityStore.markModified(partition);
        for (Object subGroup : partition.getSubGroups().toArray()) {
            new SimplePartition(entityStore, (UPartition) subGroup).remove();
        }
        if (partition.getSuperPartition() != null) {
            EntityStore.markModified(partition.getSuperPartition());
            partition.setSuperPartition(null);
        }
        if (partition.getRepresents() != null) {
            EntityStore.markModified(partition.getRepresents());
            partition.setRepresents(null);
        }
        super.remove();
    }
}
