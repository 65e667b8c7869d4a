package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Transitionを扱うためのクラスです。
 * The event is the transition's name; the guard is a UGuard whose name is the guard text; the
 * weight of an activity edge is the tagged value "jude.uml.activityedge.weight".
 */
public class SimpleTransition extends SimpleModelElement {

    private static final String WEIGHT_TAG = "jude.uml.activityedge.weight";

    // 保持するUTransition
    protected UTransition uTransition;

    public SimpleTransition() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTransition(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param transition 保持するUTransition
     */
    public SimpleTransition(EntityStore entityStore, UTransition transition) {
        super(entityStore);
        setElement(transition);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTransition || element == null) {
            uTransition = (UTransition) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a transition of the state machine from the first vertex to the second.
     *
     * @param stateMachine 遷移を保持するUStateMachine
     * @param vertexes 遷移元、遷移先の順のUStateVertex
     * @return 生成したUTransition
     */
    public UTransition createTransition(UStateMachine stateMachine, UStateVertex[] vertexes) {
        UTransition transition = new UTransitionImp();
        entityStore.add(transition);
        setElement(transition);
        EntityStore.markModified(vertexes[0]);
        transition.setSource(vertexes[0]);
        EntityStore.markModified(vertexes[1]);
        transition.setTarget(vertexes[1]);
        EntityStore.markModified(stateMachine);
        stateMachine.addTransition(transition);
        return transition;
    }

    public UGuard getGuard() {
        return uTransition.getGuard();
    }

    /**
     * Sets the guard text: the guard is created when there is none and renamed otherwise; null or
     * "" removes the guard.
     *
     * @param guardText ガード条件
     */
    public void setGuard(String guardText) {
        if (guardText == null || guardText.isEmpty()) {
            setGuard((UGuard) null);
            return;
        }
        UGuard guard = uTransition.getGuard();
        if (guard == null) {
            guard = new UGuardImp();
            entityStore.add(guard);
            guard.setNameString(guardText);
            setGuard(guard);
        } else {
            EntityStore.markModified(guard);
            guard.setNameString(guardText);
        }
    }

    /**
     * Replaces the guard; the former guard belongs to this transition only, so it leaves the
     * store.
     *
     * @param guard 新しいガード、null で削除
     */
    public void setGuard(UGuard guard) {
        UGuard former = uTransition.getGuard();
        EntityStore.markModified(uTransition);
        uTransition.setGuard(guard);
        if (former != null && former != guard) {
            EntityStore.markModified(former);
            entityStore.removeEntity(former);
        }
    }

    /**
     * @return whether the transition is an edge of an activity graph
     */
    public boolean isActivityTransition(UTransition transition) {
        return transition.getStateMachine() instanceof UActivityGraph;
    }

    /**
     * Sets the weight of the activity edge; null or "" removes it.
     *
     * @param weight 重み
     */
    public void setWeight(String weight) {
        if (weight == null || weight.isEmpty()) {
            removeTaggedValue(WEIGHT_TAG);
        } else {
            setTaggedValue(WEIGHT_TAG, weight);
        }
    }

    /**
     * @return the value of the transition's tagged value with the tag, or null when it has none
     */
    public String getTaggedValueBody(UTransition transition, String tag) {
        UTaggedValue taggedValue = transition.getTaggedValue(tag);
        return taggedValue == null ? null : taggedValue.getValue().getBody();
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The guard and the effect go with the transition; it leaves its source, target, state
     * machine and the state it is internal to, and the store.
     */
    @Override
    public void remove() {
        UTransition transition = uTransition;
        EntityStore.markModified(transition);
        if (transition.getGuard() != null) {
            setGuard((UGuard) null);
        }
        UAction effect = transition.getEffect();
        if (effect != null) {
            new SimpleAction(entityStore, effect).remove();
        }
        if (transition.getSource() != null) {
            EntityStore.markModified(transition.getSource());
        }
        if (transition.getTarget() != null) {
            EntityStore.markModified(transition.getTarget());
        }
        if (transition.getStateMachine() != null) {
            EntityStore.markModified(transition.getStateMachine());
        }
        if (transition.getInternalTransitionInv() != null) {
            EntityStore.markModified(transition.getInternalTransitionInv());
        }
        transition.remove();

        setElement(transition);
        super.remove();
    }
}
