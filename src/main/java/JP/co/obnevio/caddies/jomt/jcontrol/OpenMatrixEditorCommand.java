package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import unnamed.AbstractCommand;

public class OpenMatrixEditorCommand extends AbstractCommand {

    /** The matrix diagram to open. */
    protected UMatrixDiagram diagram;

    /**
     * Sets the matrix diagram to open.
     */
    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Opens the matrix in the editor window: a view of it is shown in a tab of the diagram area
     * and becomes the current view. A matrix that is open already gets no second view; its view
     * becomes current again.
     */
    @Override
    protected void doExecute(EntityStore store) {
        ViewManager viewManager = AppContext.viewManager;
        for (Object open : viewManager.getOpenViews()) {
            if (open instanceof MatrixDiagramView
                    && ((MatrixDiagramView) open).getModel() == diagram) {
                viewManager.open((ExportView) open);
                viewManager.getMainFrame().selectView((ExportView) open);
                return;
            }
        }
        ExportView current = viewManager.getCurrentView();
        MatrixDiagramView view = new MatrixDiagramView(diagram,
                current == null ? null : current.getViewContext());
        viewManager.getMainFrame().addView(view, view.getTitle(), view.getEditorPanel());
        viewManager.open(view);
    }
}
