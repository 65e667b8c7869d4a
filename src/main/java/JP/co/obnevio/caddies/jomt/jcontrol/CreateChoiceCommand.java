package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Creates a choice (a decision); CreatePseudoStateCommand puts it in its composite state and on
 * the diagram.
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {

    /**
     * @return a new choice pseudostate, added to the store
     */
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        UPseudostate choice = new UPseudostateImp();
        doc.add(choice);
        choice.setKind(UPseudostateKind.CHOICE);
        return choice;
    }
}
