package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Creates an initial state; CreatePseudoStateCommand puts it in its composite state and on the
 * diagram.
 */
public class CreateInitialStateCommand extends CreatePseudoStateCommand {

    /**
     * @return a new initial pseudostate, added to the store
     */
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        UPseudostate initial = new UPseudostateImp();
        doc.add(initial);
        initial.setKind(UPseudostateKind.INITIAL);
        return initial;
    }
}
