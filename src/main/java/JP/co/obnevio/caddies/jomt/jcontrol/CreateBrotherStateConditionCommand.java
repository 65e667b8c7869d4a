package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Makes a new state condition right before the state condition whose label is selected in the
 * current diagram view (alone or with its lifeline). The state is made by
 * {@link CreateStateConditionCommand}, which puts it after the role's other states; it is then
 * moved to its place among them, and the lifeline lays out its state labels again.
 */
public class CreateBrotherStateConditionCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UPresentation[] presentations =
                AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        ILabelPresentation label = getSelectedStateLabel(presentations);
        ILifelinePresentation lifeline = (ILifelinePresentation) label.getCompositeParent();
        UModelElement role = lifeline.getModel();
        Object selectedState = lifeline.getConstraintModel(
                lifeline.getStateConditionPresentations().indexOf(label));

        CreateStateConditionCommand command = new CreateStateConditionCommand();
        command.setLifeline(lifeline);
        executeCommand(command);

        // The new state is the role's last constraint; it goes to its place next to the selected
        // one.
        List constraints = role.getConstraints();
        Object newState = constraints.get(constraints.size() - 1);
        EntityStore.markModified(role);
        constraints.remove(newState);
        constraints.add(getNewStateIndex(constraints.indexOf(selectedState)), newState);
        lifeline.resize();
    }

    /**
     * Where the new state goes among the role's constraints: the place of the selected state, so
     * that it comes right before it.
     *
     * @param selectedIndex the index of the selected state among the role's constraints
     * @return the index of the new state
     */
    protected int getNewStateIndex(int selectedIndex) {
        return selectedIndex;
    }

    /**
     * @return the selected label of a state condition of a lifeline
     */
    private ILabelPresentation getSelectedStateLabel(UPresentation[] presentations) {
        for (UPresentation presentation : presentations) {
            if (presentation instanceof ILabelPresentation && ((ILabelPresentation) presentation)
                    .getCompositeParent() instanceof ILifelinePresentation) {
                return (ILabelPresentation) presentation;
            }
        }
        return null;
    }
}
