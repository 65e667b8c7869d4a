package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Base of the check items of the diagram popups that show or hide a part of the selected
 * presentations (their stereotypes, the types of their attributes, ...). "true" or "false" as
 * argument shows or hides the part; without one the part of every selected presentation it
 * concerns is set to the opposite of the first one's state. The change is one transaction, so one
 * undo takes it back.
 */
public abstract class SetPresentationFlagCommand extends AbstractCommand {

    /** The state given by the argument, or null to toggle. */
    protected Boolean shown = null;

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        if ("true".equalsIgnoreCase(argument) || "false".equalsIgnoreCase(argument)) {
            shown = Boolean.valueOf(argument);
        }
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<IUPresentation> targets = new ArrayList<IUPresentation>();
        for (IUPresentation presentation : getSelectedPresentations()) {
            if (isTarget(presentation)) {
                targets.add(presentation);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        boolean value = shown != null ? shown.booleanValue() : !isShown(targets.get(0));
        for (IUPresentation presentation : targets) {
            setShown(presentation, value);
        }
    }

    /**
     * @return the presentations the command was started on, else those selected in the diagram
     *         view in front
     */
    protected List<IUPresentation> getSelectedPresentations() {
        return getSelectedPresentations(selection);
    }

    /**
     * @param selection the elements or presentations a command was started on, or null
     * @return the presentations among the selection, else (null) those selected in the diagram
     *         view in front
     */
    static List<IUPresentation> getSelectedPresentations(Collection selection) {
        List<IUPresentation> presentations = new ArrayList<IUPresentation>();
        if (selection != null) {
            for (Object each : selection) {
                if (each instanceof IUPresentation) {
                    presentations.add((IUPresentation) each);
                }
            }
            return presentations;
        }
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            for (Object each : view.getSelectedPresentations()) {
                presentations.add((IUPresentation) each);
            }
        }
        return presentations;
    }

    /**
     * @return whether the part the command shows or hides belongs to the presentation
     */
    protected abstract boolean isTarget(IUPresentation presentation);

    /**
     * @return whether the part is shown on the presentation
     */
    protected abstract boolean isShown(IUPresentation presentation);

    /**
     * Shows or hides the part on the presentation.
     */
    protected abstract void setShown(IUPresentation presentation, boolean shown);
}
