/*
 * Opens a new data flow diagram nested under the element the user is looking at.
 * createDiagramViewInfo works out that element from the current view and hands it to
 * createNestedDiagram. createNestedDiagram runs a create command that does not display its result,
 * and keeps the command's selected presentation in the inherited field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.KeyActionTarget;
import unnamed.ViewActionContext;

/**
 * <p>選択された要素から新しいデータフロー図を作成して開くコマンドです。</p>
 */
public class OpenNewDataFlowDiagramPropertyViewCommand
     extends OpenNestedDiagramCommand {

   /**
    * {@inheritDoc}
    */
   @Override
   public UDiagram createNestedDiagram(final UElement element) {
      final CreateNewDataFlowDiagramFromDiagramCommand createCommand = new CreateNewDataFlowDiagramFromDiagramCommand();
      createCommand.setModelElement((UModelElement)element);
      // The caller wraps the returned diagram in a DiagramViewInfo, so the create command must not
      // open it itself.
      createCommand.setShowDiagram(false);
      executeCommand(createCommand);
      selectedPresentation = createCommand.getSelectedPresentation();
      return createCommand.getCreatedDiagram();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected DiagramViewInfo createDiagramViewInfo() {
      final ExportView view = AppContext.viewManager.getCurrentView();
      // With no current view there is nothing to nest under, and no diagram is created.
      if (view == null) { return null; }
      UElement showingModel = null;
      // In this view type the element is the model of the row header at the selected row, not a
      // selected presentation.
      if (view instanceof DiagramView2) {
         DiagramView2 umlView = (DiagramView2)view;
         SwingEditorPanel editorPanel =
               umlView.getEditorPanel();
         ViewActionContext actionContext =
               editorPanel.getActionContext();
         KeyActionTarget target =
               actionContext.getTarget();
         UMatrixDiagram matrixDiagram =
               umlView.getDiagram();
         showingModel = matrixDiagram.getShowRowHeader(
               target.getSelectedRow())
               .getModel();
      } else {
         Object obj[] = view.getSelectedModels();
         // Only the first selected item counts, and it must be a PresentationHolder or the cast
         // fails.
         if (obj == null || obj.length < 1) { return null; }
         showingModel = ((PresentationHolder)obj[0]).getElement();
      }
      // A tagged value is replaced by the element it belongs to, so the diagram is nested under
      // that owner.
      if (showingModel instanceof UTaggedValue) {
         UTaggedValue tag = (UTaggedValue)showingModel;
         showingModel = tag.getInvTaggedValue();
      }
      UDiagram dgm = createNestedDiagram(showingModel);
      // A failed creation yields null instead of a view info.
      if (dgm == null) { return null; }
      return new DiagramViewInfo(dgm, null);
   }
}
