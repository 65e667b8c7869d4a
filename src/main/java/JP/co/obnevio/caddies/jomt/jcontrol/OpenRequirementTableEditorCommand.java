package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.table.UModelElementTable;

import unnamed.AbstractCommand;

public class OpenRequirementTableEditorCommand extends AbstractCommand {

    /** The requirement table to open. */
    protected UModelElementTable table;

    /**
     * Sets the requirement table to open.
     */
    public void setTable(UModelElementTable table) {
        this.table = table;
    }

    /**
     * Opens the table in the editor window: a view of it is shown in a tab of the diagram area
     * and becomes the current view. A table that is open already gets no second view; its view
     * becomes current again.
     */
    @Override
    protected void doExecute(EntityStore store) {
        ViewManager viewManager = AppContext.viewManager;
        for (Object open : viewManager.getOpenViews()) {
            if (open instanceof TableView && ((TableView) open).getModel() == table) {
                viewManager.open((ExportView) open);
                viewManager.getMainFrame().selectView((ExportView) open);
                return;
            }
        }
        ExportView current = viewManager.getCurrentView();
        TableView view = new TableView(table, current == null ? null : current.getViewContext());
        view.buildView();
        viewManager.getMainFrame().addView(view, view.getTitle(),
                view.getUiViewPeer().getScrollPane());
        viewManager.open(view);
    }
}
