package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Creates an entry point on the border of a composite state or of a state machine diagram's
 * frame: the presentation set by setLabel, which becomes server 0 of the new presentation.
 */
public class CreateEntryPointCommand extends CreatePseudoStateCommand {

    /**
     * @return a new pseudostate of kind entry point, added to the store
     */
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        UPseudostate entryPoint = new UPseudostateImp();
        doc.add(entryPoint);
        entryPoint.setKind(UPseudostateKind.ENTRY_POINT);
        return entryPoint;
    }

    /**
     * Attaches the new presentation to the composite state or frame it sits on, as its server 0.
     */
    @Override
    protected void initLabel(ILabelPresentation label) {
        if (label != null) {
            presentation.addServer(label, 0);
        }
    }

    /**
     * The point sits on its owner's border, so the container is not grown around it.
     */
    @Override
    protected boolean shouldResizeContainer() {
        return false;
    }
}
