/*
 * Adds four two-sided links to those of a vertex: the state machine this state is the top of, the
 * entry action, the internal transitions, and the classifier-in-states that name the state. Each
 * setter or adder stores its own side before telling the other end, so when that end calls back,
 * the early-return check stops the recursion. remove() detaches the internal transitions and the
 * classifier-in-states, then the vertex links, and drops the state-machine link last.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

/**
 * A state: the state machine it is the top of, its entry action, its internal transitions and the
 * classifier-in-states naming it, each kept on both ends.
 */
public class UStateImp extends UStateVertexImp implements UState {

    private UStateMachine stateMachine = null;

    private UAction entry = null;

    private List internalTransitions = new ArrayList();

    private List inStatesInv = new ArrayList();

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        if (this.stateMachine == stateMachine) {
            return;
        }
        UStateMachine former = this.stateMachine;
        modified();
        this.stateMachine = stateMachine;
        // Suppose the state moves from machine M1 to M2. M1.getTop() still names this state, so M1
        // loses its top. M2.setTop(this) then calls back here and returns at the equality check.
        if (former != null && former.getTop() == this) {
            former.setTop(null);
        }
        if (stateMachine != null) {
            stateMachine.setTop(this);
        }
    }

    @Override
    public UAction getEntry() {
        return entry;
    }

    @Override
    public void setEntry(UAction entry) {
        if (this.entry == entry) {
            return;
        }
        UAction former = this.entry;
        modified();
        this.entry = entry;
        // An action whose entryInv already names another state is left alone.
        if (former != null && former.getEntryInv() == this) {
            former.setEntryInv(null);
        }
        if (entry != null) {
            entry.setEntryInv(this);
        }
    }

    @Override
    public List getInternalTransitions() {
        return internalTransitions;
    }

    @Override
    public void addInternalTransition(UTransition transition) {
        if (internalTransitions.contains(transition)) {
            return;
        }
        modified();
        internalTransitions.add(transition);
        transition.setInternalTransitionInv(this);
    }

    @Override
    public void removeInternalTransition(UTransition transition) {
        if (!internalTransitions.contains(transition)) {
            return;
        }
        modified();
        internalTransitions.remove(transition);
        if (transition.getInternalTransitionInv() == this) {
            transition.setInternalTransitionInv(null);
        }
    }

    @Override
    public List getInStatesInv() {
        return inStatesInv;
    }

    @Override
    public void addInStatesInv(UClassifierInState classifierInState) {
        if (inStatesInv.contains(classifierInState)) {
            return;
        }
        modified();
        inStatesInv.add(classifierInState);
        // The classifier-in-state is told without any check of its side first; if it calls back,
        // the contains check above returns at once.
        classifierInState.addInState(this);
    }

    @Override
    public void removeInStatesInv(UClassifierInState classifierInState) {
        if (!inStatesInv.contains(classifierInState)) {
            return;
        }
        modified();
        inStatesInv.remove(classifierInState);
        classifierInState.removeInState(this);
    }

    /**
     * Also removes the internal transitions, takes the state out of the classifier-in-states that
     * name it, and ends its being the top of a state machine.
     */
    @Override
    public void remove() {
        // Copies are iterated because transition.remove() and removeInStatesInv each take the item
        // out of the list being looped over.
        for (Object transition : internalTransitions.toArray()) {
            ((UTransition) transition).remove();
        }
        for (Object classifierInState : inStatesInv.toArray()) {
            removeInStatesInv((UClassifierInState) classifierInState);
        }
        // setStateMachine(null) comes after super.remove(), which finds the state machine, and so
        // any activity-graph partitions, by climbing to the top state; for a top state that lookup
        // reads this very link.
        super.remove();
        setStateMachine(null);
    }

    /**
     * A copy with no entry action, no internal transitions, named by no classifier-in-state and
     * the top of no state machine.
     */
    @Override
    public Object clone() {
        UStateImp copy = (UStateImp) super.clone();
        copy.stateMachine = null;
        copy.entry = null;
        copy.internalTransitions = new ArrayList();
        copy.inStatesInv = new ArrayList();
        return copy;
    }
}
