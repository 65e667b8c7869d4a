package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Base of the commands that put an interaction fragment (a state invariant, ...) on a lifeline
 * of a sequence diagram: the fragment's label is drawn on the lifeline of the first presentation.
 */
public class CreateInteractionFragmentCommand extends AbstractCommand {

    /** The diagram the fragment is created on. */
    protected UDiagram diagram;

    /** The presentations the fragment is created for; the first is the lifeline's. */
    protected List presentations;

    /** Whether every open diagram view is redrawn after the creation. */
    protected boolean updateView = false;

    /** The label presentation the fragment is drawn with. */
    private ILabelPresentation fragmentLabel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    /**
     * @param label the label presentation the fragment is drawn with
     */
    public void setLabel(ILabelPresentation label) {
        fragmentLabel = label;
    }

    /**
     * A fragment cannot be placed below the point where its lifeline is terminated.
     *
     * @return true when the lifeline of the first presentation has a termination and the label's
     *         top lies below it
     */
    protected boolean isBelowTermination() {
        if (fragmentLabel == null || presentations == null || presentations.isEmpty()
                || !(presentations.get(0) instanceof IClassifierRolePresentation)) {
            return false;
        }
        ITerminationPresentation termination =
            ((IClassifierRolePresentation) presentations.get(0)).getTermination();
        return termination != null && fragmentLabel.getMinY() > termination.getCenterY();
    }
}
