package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.TableView;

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
     * Closes the open views of the diagrams, matrices and tables the store no longer holds (one
     * whose making was undone), as deleting a diagram closes its view.
     */
    static void closeRemovedDiagramViews(EntityStore store) {
        if (AppContext.viewManager == null) {
            return;
        }
        for (Object view : AppContext.viewManager.getOpenViews()) {
            Object diagram = view instanceof DiagramView ? ((DiagramView) view).getDiagram()
                    : view instanceof DiagramView2 ? ((DiagramView2) view).getDiagram()
                    : view instanceof TableView ? ((TableView) view).getModel() : null;
            if (diagram != null && !store.contains(diagram)) {
                AppContext.viewManager.close((ExportView) view);
            }
        }
    }
}
