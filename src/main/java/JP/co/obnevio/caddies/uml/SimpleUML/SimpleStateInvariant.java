package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * StateInvariant(状態不変式)を扱うためのクラスです。
 * A state invariant lies in an interaction and covers one lifeline; its invariant is a
 * constraint (the state), which state invariants of the same lifeline may share. A continuous
 * invariant carries the tagged value "jude.uml.stateinvariant.continuous" = "true".
 */
public class SimpleStateInvariant extends SimpleModelElement {

    private static final String CONTINUOUS_TAG = "jude.uml.stateinvariant.continuous";

    // 保持するUStateInvariant
    protected UStateInvariant uStateInvariant;

    public SimpleStateInvariant() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleStateInvariant(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param stateInvariant 保持するUStateInvariant
     */
    public SimpleStateInvariant(EntityStore entityStore, UStateInvariant stateInvariant) {
        super(entityStore);
        setElement(stateInvariant);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UStateInvariant || element == null) {
            uStateInvariant = (UStateInvariant) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a state invariant in the interaction, covering the lifeline.
     *
     * @param interaction 所属するUInteraction
     * @param role 対象のライフライン
     * @return 生成したUStateInvariant
     */
    public UStateInvariant createStateInvariant(UInteraction interaction, UClassifierRole role) {
        UStateInvariant stateInvariant = new UStateInvariantImp();
        entityStore.add(stateInvariant);
        setElement(stateInvariant);
        EntityStore.markModified(interaction);
        interaction.addFragment(stateInvariant);
        EntityStore.markModified(role);
        stateInvariant.addCovered(role);
        return stateInvariant;
    }

    /**
     * Sets the constraint that holds the state.
     */
    public void setInvariant(UConstraint invariant) {
        EntityStore.markModified(uStateInvariant);
        uStateInvariant.setInvariant(invariant);
    }

    /**
     * Sets whether the state goes on from the previous time unit; false removes the mark.
     */
    public void setContinuous(boolean continuous) {
        if (continuous) {
            setTaggedValue(CONTINUOUS_TAG, Boolean.TRUE.toString());
        } else {
            removeTaggedValue(CONTINUOUS_TAG);
        }
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * It no longer covers its lifeline and leaves its interaction, then the store; the invariant
     * constraint, which others may share, stays.
     */
    @Override
    public void remove() {
        SimpleInteractionUse.detachFragment(uStateInvariant);
        super.remove();
    }
}
