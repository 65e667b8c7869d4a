package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Vector;

import unnamed.KeyActionTarget;
import unnamed.PresentationTableModel;

/**
 * Creates a requirement from the project and then selects its row in the current table view
 * instead of notifying controls.
 */
public class CreateRequirementFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        // updateView is set before the call because its value is passed to the initializer.
        setUpdateView(true);
        return PresentationInitializer.createRequirement(doc, namespace, getRequirementName());
    }


    /**
     * @return the name given to this command, else the requirement label followed by the
     *         project's requirement counter, which the call uses up
     */
    protected String getRequirementName() {
        if (getName() != null) {
            return getName();
        }
        return AppEdition.getResources().getProperty("uml.requirement.label")
            + AppContext.modelManager.getCurrentProject().requirementNum++;
    }


    /**
     * This replaces the parent's notification entirely; controls are not notified here.
     */
    @Override
    protected void notifyChanged() {
        selectRequirementRow();
    }


    /**
     * Does nothing unless the current view is a TableView, which first shows its rows as they are
     * now. Every cell must hold a
     * UTableRowPresentation. The first cell whose model equals presentation selects only that row.
     */
    protected void selectRequirementRow() {

        ExportView view = AppContext.viewManager.getCurrentView();
        if (!(view instanceof TableView)) {
            return;
        }
        // The view shows the row the new requirement got on its table before the search.
        ((TableView) view).refresh();
        KeyActionTarget table =
            ((TableView)view).getSwingView().getActionContext().getTarget();
        PresentationTableModel model = (PresentationTableModel)table.getModel();
        Vector rows = model.getDataVector();
        outerLoop:
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex ++) {
            int modelRow = model.getModelRowIndex(rowIndex);
            Vector row = (Vector)rows.get(modelRow);
            for (int colIndex = 0; colIndex < row.size(); colIndex ++) {
                UTableRowPresentation pres = (UTableRowPresentation)row.get(colIndex);
                if (presentation.equals(pres.getModel())) {
                    table.clearSelection();
                    // The loop index is the view row; it was translated with getModelRowIndex
                    // to read the row from the model.
                    table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
                    break outerLoop;
                }
            }
        }
    }
}
