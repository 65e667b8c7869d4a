package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Base of the check items of the diagram popups that show or hide a part of the selected
 * presentations of one kind (their stereotypes, the types of their attributes, ...). "true" or
 * "false" as argument shows or hides the part; without one the item is checked while the
 * presentation the menu was opened on shows the part, so a click sets the part of every selected
 * presentation it concerns to the opposite of the first one's state. The change is one
 * transaction, so one undo takes it back.
 *
 * @param <P> the kind of presentation the flag belongs to
 */
public abstract class SetPresentationFlagCommand<P> extends AbstractCommand {

    /** The kind of presentation the flag belongs to. */
    private final Class<P> kind;

    /** The state given by the argument, or null to toggle. */
    protected Boolean shown = null;

    /**
     * @param kind the kind of presentation the flag belongs to
     */
    protected SetPresentationFlagCommand(Class<P> kind) {
        this.kind = kind;
    }

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        if ("true".equalsIgnoreCase(argument) || "false".equalsIgnoreCase(argument)) {
            shown = Boolean.valueOf(argument);
        }
    }

    /**
     * @return the flag of the presentation
     */
    protected abstract boolean getFlag(P presentation);

    /**
     * Sets the flag of the presentation.
     */
    protected abstract void setFlag(EntityStore store, P presentation, boolean flag)
            throws Exception;

    /**
     * @return whether the flag belongs to the presentation, one of the kind
     */
    protected boolean isTarget(P presentation) {
        return true;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<P> targets = getTargets();
        if (targets.isEmpty()) {
            return;
        }
        boolean flag = shown != null ? shown.booleanValue() : !getFlag(targets.get(0));
        for (P target : targets) {
            setFlag(store, target, flag);
        }
    }

    /**
     * @return the presentations of the kind the flag belongs to among those the command was
     *         started on, else among those selected in the current diagram view, in their order
     */
    protected List<P> getTargets() {
        List<P> targets = new ArrayList<>();
        for (IUPresentation presentation : getSelectedPresentations(selection)) {
            if (kind.isInstance(presentation) && isTarget(kind.cast(presentation))) {
                targets.add(kind.cast(presentation));
            }
        }
        return targets;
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
}
