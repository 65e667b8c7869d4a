package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

import unnamed.AbstractCommand;

/**
 * Adds a state condition to a lifeline of a timing diagram: a new, unnamed state constraint of
 * the lifeline's classifier role, after its other states. The lifeline then gets the label of
 * the new state (see {@link ILifelinePresentation#getStateConditionPresentations()}).
 */
public class CreateStateConditionCommand extends AbstractCommand {

    /** The lifeline that gets the new state. */
    protected ILifelinePresentation lifeline;

    /**
     * @param lifeline the lifeline that gets the new state; it must show its classifier role
     */
    public void setLifeline(ILifelinePresentation lifeline) {
        this.lifeline = lifeline;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UModelElement role = lifeline.getModel();
        new SimpleConstraint(store).createConstraint(role);
        // Adds the label of the new state and makes the band high enough for it.
        lifeline.resize();
    }
}
