package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * TimeConstraint(時間制約)を扱うためのクラスです。
 * A time unit of a timing diagram is a time constraint of its interaction carrying the tagged
 * value "jude.uml.time_unit".
 */
public class SimpleTimeConstraint extends SimpleConstraint {

    // 保持するUTimeConstraint
    protected UTimeConstraint uTimeConstraint;

    public SimpleTimeConstraint() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTimeConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param timeConstraint 保持するUTimeConstraint
     */
    public SimpleTimeConstraint(EntityStore entityStore, UTimeConstraint timeConstraint) {
        super(entityStore);
        setElement(timeConstraint);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTimeConstraint || element == null) {
            uTimeConstraint = (UTimeConstraint) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an empty time constraint of the element (an interaction), on both ends.
     *
     * @param target 制約される要素
     * @return 生成したUTimeConstraint
     */
    @Override
    public UTimeConstraint createConstraint(UModelElement target) {
        UTimeConstraint constraint = new UTimeConstraintImp();
        entityStore.add(constraint);
        setElement(constraint);
        EntityStore.markModified(target);
        constraint.addConstrainedElement(target);
        return constraint;
    }
}
