package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;

import unnamed.AbstractCommand;

/**
 * Base of the commands of the popup menu of a timing diagram: they change the timing diagram of
 * the current diagram view, in one step that undo takes back.
 */
public abstract class TimingDiagramCommand extends AbstractCommand {

    /**
     * Changes the timing diagram.
     */
    protected abstract void doExecute(EntityStore store, UTimingDiagram diagram) throws Exception;

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null && view.getDiagram() instanceof UTimingDiagram) {
            doExecute(store, (UTimingDiagram) view.getDiagram());
        }
    }
}
