/*
 * Pseudostate vertex that adds a kind to the inherited container and transition links; the kind
 * has no other end to keep in step.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

public class UPseudostateImp extends UStateVertexImp implements UPseudostate {

    /** Set by the creator; null until then. */
    private UPseudostateKind kind = null;

    @Override
    public UPseudostateKind getKind() {
        return kind;
    }

    @Override
    public void setKind(UPseudostateKind kind) {
        modified();
        this.kind = kind;
    }
}
