package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ClassifierInStateを扱うためのクラスです。
 * A classifier-in-state is the type of an object flow state: a classifier seen in some states.
 * An in-state that is in no state machine (made for the classifier-in-state alone) goes with it.
 */
public class SimpleClassifierInState extends SimpleClassifier {

    // 保持するUClassifierInState
    protected UClassifierInState uClassifierInState;

    public SimpleClassifierInState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleClassifierInState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param classifierInState 保持するUClassifierInState
     */
    public SimpleClassifierInState(EntityStore entityStore, UClassifierInState classifierInState) {
        super(entityStore);
        setElement(classifierInState);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UClassifierInState || element == null) {
            uClassifierInState = (UClassifierInState) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a classifier-in-state with the name in the namespace (null for none).
     *
     * @param namespace 所属するUNamespace、null で所属なし
     * @param name 名前
     * @return 生成したUClassifierInState
     */
    public UClassifierInState createClassifierInState(UNamespace namespace, String name) {
        UClassifierInState classifierInState = new UClassifierInStateImp();
        entityStore.add(classifierInState);
        setElement(classifierInState);
        setNamespace(namespace, classifierInState);
        setName(name);
        return classifierInState;
    }

    /**
     * Sets the classifier seen in the states, on both ends; null clears it.
     *
     * @param type 型となるUClassifier
     */
    public void setType(UClassifier type) {
        EntityStore.markModified(uClassifierInState);
        if (uClassifierInState.getType() != null) {
            EntityStore.markModified(uClassifierInState.getType());
        }
        if (type != null) {
            EntityStore.markModified(type);
        }
        uClassifierInState.setType(type);
    }

    /**
     * Adds a state the classifier is seen in, on both ends.
     */
    public void addInState(UState state) {
        EntityStore.markModified(uClassifierInState);
        EntityStore.markModified(state);
        uClassifierInState.addInState(state);
    }

    /**
     * Takes a state from those the classifier is seen in, on both ends. A state that is then in
     * no state machine and named by no classifier-in-state is removed.
     */
    public void removeInState(UState state) {
        EntityStore.markModified(uClassifierInState);
        EntityStore.markModified(state);
        uClassifierInState.removeInState(state);
        if (isStandalone(state)) {
            new SimpleState(entityStore, state).remove();
        }
    }

    /**
     * Drops the object flow state from those typed by this classifier-in-state.
     */
    public void removeTypeInv(UObjectFlowState objectFlowState) {
        EntityStore.markModified(uClassifierInState);
        uClassifierInState.removeTypeInv(objectFlowState);
    }

    private static boolean isStandalone(UState state) {
        return state.getContainer() == null && state.getStateMachine() == null
                && state.getInStatesInv().isEmpty();
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The in-states are taken off (those made for it alone are removed), the classifier is
     * cleared, and the object flow states still typed by it lose their type.
     */
    @Override
    public void remove() {
        UClassifierInState classifierInState = uClassifierInState;
        EntityStore.markModified(classifierInState);
        for (Object state : classifierInState.getInStates().toArray()) {
            removeInState((UState) state);
        }
        setElement(classifierInState);
        setType(null);
        for (Object typed : classifierInState.getTypeInv().toArray()) {
            if (typed instanceof UObjectFlowState
                    && ((UObjectFlowState) typed).getType() == classifierInState) {
                EntityStore.markModified((UModelElement) typed);
                ((UObjectFlowState) typed).setType(null);
            }
        }
        super.remove();
    }

    /**
     * 参照しているモデルをリポジトリに登録し直す。
     * The in-states are registered as well.
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
        for (Object state : uClassifierInState.getInStates()) {
            entityStore.add((UState) state);
        }
    }

    /**
     * The in-states made for it alone leave the store as well.
     */
    @Override
    public void removeElementFromEntityStore() {
        for (Object state : uClassifierInState.getInStates()) {
            UState inState = (UState) state;
            if (inState.getContainer() == null && inState.getStateMachine() == null
                    && inState.getInStatesInv().size() == 1) {
                entityStore.removeEntity(inState);
            }
        }
        super.removeElementFromEntityStore();
    }
}
