/*
 * Holds the classifier and the states a classifier-in-state refers to, telling the other end of
 * each link when it changes so both sides agree. Setters and adders return early when nothing
 * would change, so repeat calls neither mark the element modified nor update inverses again.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * A classifier-in-state: the classifier and the states it is seen in, each kept on both ends.
 */
public class UClassifierInStateImp extends UClassifierImp implements UClassifierInState {

    private UClassifier type = null;

    private List inStates = new ArrayList();

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        if (this.type == type) {
            return;
        }
        // Remembering the former type lets its inverse be dropped: moving from A to B removes this
        // from A, then adds it to B.
        UClassifier former = this.type;
        modified();
        this.type = type;
        if (former != null) {
            former.removeTypeInv(this);
        }
        if (type != null) {
            type.addTypeInv(this);
        }
    }

    @Override
    public List getInStates() {
        return inStates;
    }

    @Override
    public void addInState(UState state) {
        if (inStates.contains(state)) {
            return;
        }
        modified();
        inStates.add(state);
        state.addInStatesInv(this);
    }

    @Override
    public void removeInState(UState state) {
        if (!inStates.contains(state)) {
            return;
        }
        modified();
        inStates.remove(state);
        state.removeInStatesInv(this);
    }

    /**
     * A copy of no classifier, in no state.
     */
    @Override
    public Object clone() {
        UClassifierInStateImp copy = (UClassifierInStateImp) super.clone();
        // Cleared directly, not through setType, so the original's classifier keeps its inverse to
        // the original; the fresh list keeps the copy from sharing states with it.
        copy.type = null;
        copy.inStates = new ArrayList();
        return copy;
    }
}
