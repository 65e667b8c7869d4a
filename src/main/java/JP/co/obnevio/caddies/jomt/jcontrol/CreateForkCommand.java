package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Creates a fork; CreatePseudoStateCommand puts it in its composite state and on the diagram.
 */
public class CreateForkCommand extends CreatePseudoStateCommand {

    /**
     * @return a new pseudostate of kind fork, added to the store
     */
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        UPseudostate fork = new UPseudostateImp();
        doc.add(fork);
        fork.setKind(UPseudostateKind.FORK);
        return fork;
    }
}
