package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Creates a duration constraint of a timing diagram on a lifeline, from one time unit (the source)
 * to another (the target): the constraint constrains the lifeline's model, and the presentation
 * the mode drew is put on the diagram between the two units.
 */
public class CreateTimingDurationConstraintCommand extends CreateRelationCommand {

    /** The lifeline the constraint is drawn across. */
    private ILifelinePresentation lifeline;

    public void setLifeline(ILifelinePresentation lifeline) {
        this.lifeline = lifeline;
    }

    @Override
    protected boolean canCreate() {
        return super.canCreate() && lifeline != null;
    }

    @Override
    protected UModelElement createModel(EntityStore store) {
        UDurationConstraint constraint = new UDurationConstraintImp();
        store.add(constraint);
        UModelElement constrained = lifeline.getModel();
        EntityStore.markModified(constrained);
        constraint.addConstrainedElement(constrained);
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) relationPresentation;
            path.setSourcePresentation(sourcePresentation);
            path.setTargetPresentation(targetPresentation);
        }
        return constraint;
    }
}
