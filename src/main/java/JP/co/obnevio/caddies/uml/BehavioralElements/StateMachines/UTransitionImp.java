/*
 * Holds a transition's links: its source and target vertices, the state machine or state holding
 * it, its guard and its effect. All of these except the guard are two-sided. Each setter stores
 * the new value first, then detaches the former partner and attaches the new one, and the
 * partner's call back stops at the equality check. remove() clears the four structural links and
 * leaves the guard and effect in place.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A transition: its source and target, the state machine or state holding it, and its effect,
 * each kept on both ends; its guard.
 */
public class UTransitionImp extends UModelElementImp implements UTransition {

    private UStateVertex source = null;

    private UStateVertex target = null;

    private UStateMachine stateMachine = null;

    private UState internalTransitionInv = null;

    private UGuard guard = null;

    private UAction effect = null;

    @Override
    public UStateVertex getSource() {
        return source;
    }

    @Override
    public void setSource(UStateVertex source) {
        if (this.source == source) {
            return;
        }
        UStateVertex former = this.source;
        modified();
        this.source = source;
        // Suppose the source is reset from V1 to V2. V1.removeOutgoing sees the source is already
        // V2 and does not reset it. V2.addOutgoing then adds this transition, and its
        // setSource(V2) call returns at once.
        if (former != null) {
            former.removeOutgoing(this);
        }
        if (source != null) {
            source.addOutgoing(this);
        }
    }

    @Override
    public UStateVertex getTarget() {
        return target;
    }

    @Override
    public void setTarget(UStateVertex target) {
        if (this.target == target) {
            return;
        }
        UStateVertex former = this.target;
        modified();
        this.target = target;
        if (former != null) {
            former.removeIncoming(this);
        }
        if (target != null) {
            target.addIncoming(this);
        }
    }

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
        // The former machine drops this transition from its list; the new machine adds it, and its
        // call back returns at the equality check.
        if (former != null) {
            former.removeTransition(this);
        }
        if (stateMachine != null) {
            stateMachine.addTransition(this);
        }
    }

    @Override
    public UState getInternalTransitionInv() {
        return internalTransitionInv;
    }

    @Override
    public void setInternalTransitionInv(UState state) {
        if (internalTransitionInv == state) {
            return;
        }
        UState former = internalTransitionInv;
        modified();
        internalTransitionInv = state;
        if (former != null) {
            former.removeInternalTransition(this);
        }
        if (state != null) {
            state.addInternalTransition(this);
        }
    }

    @Override
    public UGuard getGuard() {
        return guard;
    }

    @Override
    public void setGuard(UGuard guard) {
        // The guard has no back link, and modified() runs even when the value is unchanged.
        modified();
        this.guard = guard;
    }

    @Override
    public UAction getEffect() {
        return effect;
    }

    @Override
    public void setEffect(UAction effect) {
        if (this.effect == effect) {
            return;
        }
        UAction former = this.effect;
        modified();
        this.effect = effect;
        // An action already serving as another transition's effect is not cleared.
        if (former != null && former.getEffectInv() == this) {
            former.setEffectInv(null);
        }
        if (effect != null) {
            effect.setEffectInv(this);
        }
    }

    @Override
    public void remove() {
        // Each call also updates the vertex, machine or state on the other side; a link that is
        // already null returns at its equality check.
        setSource(null);
        setTarget(null);
        setStateMachine(null);
        setInternalTransitionInv(null);
    }

    /**
     * A copy joining no vertices, held by nothing, with no guard and no effect.
     */
    @Override
    public Object clone() {
        UTransitionImp copy = (UTransitionImp) super.clone();
        copy.source = null;
        copy.target = null;
        copy.stateMachine = null;
        copy.internalTransitionInv = null;
        // The copy's guard is cleared too, not only its two-sided links.
        copy.guard = null;
        copy.effect = null;
        return copy;
    }
}
