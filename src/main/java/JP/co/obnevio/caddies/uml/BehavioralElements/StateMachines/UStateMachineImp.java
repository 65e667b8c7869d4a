/*
 * Holds a state machine's context element, top state, transitions and diagram, keeping each link
 * two-sided with the matching setter on the other object. Each setter stores its own field first,
 * then detaches the former partner and attaches the new one. The other end's call back then meets
 * the equality or contains check and stops.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A state machine: its context, top state, transitions and diagram, each kept on both ends.
 */
public class UStateMachineImp extends UModelElementImp implements UStateMachine {

    private UModelElement context = null;

    private UState top = null;

    private List transitions = new ArrayList();

    private UStateChartDiagram diagram = null;

    @Override
    public UModelElement getContext() {
        return context;
    }

    @Override
    public void setContext(UModelElement context) {
        if (this.context == context) {
            return;
        }
        UModelElement former = this.context;
        modified();
        this.context = context;
        // Unlike the other setters, this one tells the former context with no check of what that
        // context now holds; the behaviour lists are updated through removeBehavior and
        // addBehavior.
        if (former != null) {
            former.removeBehavior(this);
        }
        if (context != null) {
            context.addBehavior(this);
        }
    }

    @Override
    public UState getTop() {
        return top;
    }

    @Override
    public void setTop(UState top) {
        if (this.top == top) {
            return;
        }
        UState former = this.top;
        modified();
        this.top = top;
        // Suppose this machine gets top state T2 while T1 was its top. T1 still names this
        // machine, so it is cleared. T2.setStateMachine(this) also takes T2 away from any machine
        // it was the top of before.
        if (former != null && former.getStateMachine() == this) {
            former.setStateMachine(null);
        }
        if (top != null) {
            top.setStateMachine(this);
        }
    }

    @Override
    public List getTransitions() {
        return transitions;
    }

    @Override
    public void addTransition(UTransition transition) {
        if (transitions.contains(transition)) {
            return;
        }
        modified();
        transitions.add(transition);
        transition.setStateMachine(this);
    }

    @Override
    public void removeTransition(UTransition transition) {
        if (!transitions.contains(transition)) {
            return;
        }
        modified();
        transitions.remove(transition);
        // A transition that its own setStateMachine has already moved to another machine keeps
        // that machine.
        if (transition.getStateMachine() == this) {
            transition.setStateMachine(null);
        }
    }

    @Override
    public UStateChartDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UStateChartDiagram diagram) {
        if (this.diagram == diagram) {
            return;
        }
        UStateChartDiagram former = this.diagram;
        modified();
        this.diagram = diagram;
        // A diagram that has already moved on to another machine is not reset.
        if (former != null && former.getStateMachine() == this) {
            former.setStateMachine(null);
        }
        if (diagram != null) {
            diagram.setStateMachine(this);
        }
    }

    /**
     * A copy with no context, top state, transitions or diagram.
     */
    @Override
    public Object clone() {
        UStateMachineImp copy = (UStateMachineImp) super.clone();
        copy.context = null;
        copy.top = null;
        copy.transitions = new ArrayList();
        copy.diagram = null;
        return copy;
    }
}
