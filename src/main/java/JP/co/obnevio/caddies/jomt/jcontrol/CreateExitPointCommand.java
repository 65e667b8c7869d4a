package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Creates an exit point; it is attached like an entry point, to the border of a composite state
 * or of a state machine diagram's frame.
 */
public class CreateExitPointCommand extends CreateEntryPointCommand {

    /**
     * @return a new pseudostate of kind exit point, added to the store
     */
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        UPseudostate exitPoint = new UPseudostateImp();
        doc.add(exitPoint);
        exitPoint.setKind(UPseudostateKind.EXIT_POINT);
        return exitPoint;
    }
}
