/*
 * Abstract base of the vertex classes. It keeps the container and the incoming and outgoing
 * transitions two-sided with UCompositeStateImp and UTransitionImp. Setters store their own side
 * first, so the other end's call back returns at its early check. remove() removes every attached
 * transition, takes the vertex out of the partitions of the activity graph it belongs to, and
 * leaves its container last.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation every state vertex builds on: its container and its transitions, each kept
 * on both ends.
 */
public abstract class UStateVertexImp extends UModelElementImp implements UStateVertex {

    private UCompositeState container = null;

    private List incomings = new ArrayList();

    private List outgoings = new ArrayList();

    @Override
    public UCompositeState getContainer() {
        return container;
    }

    @Override
    public void setContainer(UCompositeState container) {
        if (this.container == container) {
            return;
        }
        UCompositeState former = this.container;
        modified();
        this.container = container;
        // Suppose the vertex moves from A to B. A.removeSubvertex sees that the container is
        // already B and leaves it. B.addSubvertex then adds the vertex, and its setContainer(B)
        // call returns at once.
        if (former != null) {
            former.removeSubvertex(this);
        }
        if (container != null) {
            container.addSubvertex(this);
        }
    }

    @Override
    public List getIncomings() {
        return incomings;
    }

    @Override
    public void addIncoming(UTransition transition) {
        if (incomings.contains(transition)) {
            return;
        }
        modified();
        incomings.add(transition);
        transition.setTarget(this);
    }

    @Override
    public void removeIncoming(UTransition transition) {
        if (!incomings.contains(transition)) {
            return;
        }
        modified();
        incomings.remove(transition);
        // The target is reset only when the transition still targets this vertex, so a transition
        // retargeted through setTarget keeps its new target.
        if (transition.getTarget() == this) {
            transition.setTarget(null);
        }
    }

    @Override
    public List getOutgoings() {
        return outgoings;
    }

    @Override
    public void addOutgoing(UTransition transition) {
        if (outgoings.contains(transition)) {
            return;
        }
        modified();
        outgoings.add(transition);
        transition.setSource(this);
    }

    @Override
    public void removeOutgoing(UTransition transition) {
        if (!outgoings.contains(transition)) {
            return;
        }
        modified();
        outgoings.remove(transition);
        if (transition.getSource() == this) {
            transition.setSource(null);
        }
    }

    @Override
    public void remove() {
        // Copies are looped over because transition.remove() detaches each transition from these
        // lists. A self-loop is already gone from outgoings before that copy is taken, so it is
        // removed only once.
        for (Object transition : incomings.toArray()) {
            ((UTransition) transition).remove();
        }
        for (Object transition : outgoings.toArray()) {
            ((UTransition) transition).remove();
        }
        // Looked up before setContainer(null) because the search climbs the container chain.
        UStateMachine stateMachine = getStateMachineOf(this);
        if (stateMachine instanceof UActivityGraph) {
            removeFromPartitions(((UActivityGraph) stateMachine).getPartitions());
        }
        setContainer(null);
    }

    /**
     * @return the state machine whose top state holds the vertex, or null when it is in none
     */
    private static UStateMachine getStateMachineOf(UStateVertex vertex) {
        // For example, vertex V in composite C in top state T of machine M climbs V, C, T and
        // returns M. An outermost pseudostate gives null.
        UStateVertex outermost = vertex;
        while (outermost.getContainer() != null) {
            outermost = outermost.getContainer();
        }
        return outermost instanceof UState ? ((UState) outermost).getStateMachine() : null;
    }

    private void removeFromPartitions(List partitions) {
        // Depth first: each partition drops the vertex, then its sub-groups are searched the same
        // way.
        for (Object partition : partitions) {
            ((UPartition) partition).removeContent(this);
            removeFromPartitions(((UPartition) partition).getSubGroups());
        }
    }

    /**
     * A copy in no container and with no transitions.
     */
    @Override
    public Object clone() {
        UStateVertexImp copy = (UStateVertexImp) super.clone();
        copy.container = null;
        copy.incomings = new ArrayList();
        copy.outgoings = new ArrayList();
        return copy;
    }
}
