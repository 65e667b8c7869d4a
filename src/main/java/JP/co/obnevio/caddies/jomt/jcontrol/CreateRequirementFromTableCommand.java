package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.KeyActionTarget;
import unnamed.PresentationTableModel;

/**
 * Creates a requirement inside the namespace selected in the current table view.
 */
public class CreateRequirementFromTableCommand
    extends CreateRequirementFromPrjCommand {

    public CreateRequirementFromTableCommand() {}

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        // Unlike the project variant, this leaves updateView as it is.
        return PresentationInitializer.createRequirement(doc, namespace, getRequirementName());
    }


    @Override
    protected UNamespace getNamespace() {
        return getSelectedNamespace();
    }


    /**
     * With a diagram view current, returns the element of the first selected presentation when it
     * is a namespace, else null. With a table view, it returns the selected cell's namespace
     * (with no row selected, the table's), or null for any other view.
     */
    protected UNamespace getSelectedNamespace() {

        DiagramView diagView = AppContext.viewManager.getCurrentDiagramView();

        if (diagView != null) {
            Object[] models = diagView.getSelectedModels();
            if (models.length > 0
                    && ((PresentationHolder) models[0]).getElement() instanceof UNamespace) {
                return (UNamespace) ((PresentationHolder) models[0]).getElement();
            }
        }
        else {
            ExportView view = AppContext.viewManager.getCurrentView();
            if (!(view instanceof TableView)) {
                return null;
            }
            KeyActionTarget table =
                ((TableView)view).getSwingView().getActionContext().getTarget();
            int row = table.getSelectedRow();
            int col = table.getSelectedColumn();
            PresentationTableModel model = (PresentationTableModel)table.getModel();
            UNamespace namespace = ((TableView) view).getModel().getNamespace();
            // With no row selected the requirement goes where the table is, so that it gets a row
            // there. With a row but no column selected, the last
            // column is used, provided the table has columns. The cell's model must be a
            // UNamespace.
            if (row != -1) {
                if (col == -1 && table.getColumnCount() > 0) {
                    namespace = (UNamespace)
                        ((ITableRowPresentation)model.getValueAt(row, table.getColumnCount() - 1)).getModel();
                } else if (col != -1) {
                    namespace = (UNamespace)((ITableRowPresentation)model.getValueAt(row, col)).getModel();
                }
            }
            return namespace;
        }
        return null;
    }
}
