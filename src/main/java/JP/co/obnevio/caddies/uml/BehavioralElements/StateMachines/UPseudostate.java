package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * An initial state, a history state, a fork, a join, a junction, a choice, an entry or an exit
 * point.
 */
public interface UPseudostate extends UStateVertex {

    UPseudostateKind getKind();

    void setKind(UPseudostateKind kind);
}
