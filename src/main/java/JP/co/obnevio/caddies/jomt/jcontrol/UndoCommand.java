package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;

/**
 * Undoes the last change (transaction) of the project's store.
 */
public class UndoCommand extends AbstractCommand {

    /**
     * Undoes the store's last transaction. It opens no transaction of its own.
     */
    @Override
    public void execute() {
        EntityStore store = getStore();
        if (store == null) {
            return;
        }
        store.undo();
        closeRemovedDiagramViews(store);
        executed = true;
        setResult(0);
    }

    /**
     * Closes the open views of the diagrams the store no longer holds (a diagram whose making was
     * undone), as deleting a diagram closes its view.
     */
    static void closeRemovedDiagramViews(EntityStore store) {
        if (AppContext.viewManager == null) {
            return;
        }
        for (Object view : AppContext.viewManager.getDiagramViews()) {
            UDiagram diagram = ((DiagramView) view).getDiagram();
            if (diagram != null && !store.contains(diagram)) {
                AppContext.viewManager.close((DiagramView) view);
            }
        }
    }
}
