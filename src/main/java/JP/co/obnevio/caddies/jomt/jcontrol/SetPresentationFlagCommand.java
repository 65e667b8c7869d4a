package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Base of the commands of the check items of a presentation's popup menu that show or hide a part
 * of it. The item is checked while the presentation the menu was opened on shows the part, so a
 * click turns the flag to the opposite of that presentation's, on every selected presentation of
 * the kind, in one step that undo takes back.
 */
public abstract class SetPresentationFlagCommand<P> extends AbstractCommand {

    /** The kind of presentation the flag belongs to. */
    private final Class<P> kind;

    /**
     * @param kind the kind of presentation the flag belongs to
     */
    protected SetPresentationFlagCommand(Class<P> kind) {
        this.kind = kind;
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

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<P> targets = getTargets();
        if (targets.isEmpty()) {
            return;
        }
        boolean flag = !getFlag(targets.get(0));
        for (P target : targets) {
            setFlag(store, target, flag);
        }
    }

    /**
     * @return the presentations of the kind selected in the current diagram view, in the order
     *         they were selected
     */
    protected List<P> getTargets() {
        List<P> targets = new ArrayList<>();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return targets;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (kind.isInstance(presentation)) {
                targets.add(kind.cast(presentation));
            }
        }
        return targets;
    }
}
