package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Constraint(制約)を扱うためのクラスです。
 * A constraint constrains its elements on both ends; its name is its text.
 */
public class SimpleConstraint extends SimpleModelElement {

    // 保持するUConstraint
    protected UConstraint uConstraint;

    public SimpleConstraint() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param constraint 保持するUConstraint
     */
    public SimpleConstraint(EntityStore entityStore, UConstraint constraint) {
        super(entityStore);
        setElement(constraint);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UConstraint || element == null) {
            uConstraint = (UConstraint) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an empty constraint of the element, after its other constraints.
     *
     * @param target the constrained element
     * @return the new constraint
     */
    public UConstraint createConstraint(UModelElement target) {
        UConstraint constraint = new UConstraintImp();
        entityStore.add(constraint);
        setElement(constraint);
        EntityStore.markModified(target);
        constraint.addConstrainedElement(target);
        return constraint;
    }

    /**
     * The constraint leaves the elements it constrains, then is removed as a model element.
     */
    @Override
    public void remove() {
        UConstraint constraint = uConstraint;
        EntityStore.markModified(constraint);
        for (Object element : constraint.getConstrainedElements().toArray()) {
            EntityStore.markModified((UModelElement) element);
            constraint.removeConstrainedElement((UModelElement) element);
        }
        super.remove();
    }
}
