/*
 * Creates a sequence diagram from an interaction use by copying the diagram that shows it and
 * keeping only the lifelines it covers. The interactionUse field is the shared state.
 * getParentElement sets it from the property-view tab, and createDiagram falls back to the current
 * selection when it is still null. setDiagramName names the diagram after it, and
 * initializeDiagram makes it refer to the new diagram's first interaction. createDiagram clones
 * the source diagram, deletes presentations that match no covered lifeline, then shifts the
 * remaining lifelines to x = 0 and resizes the frame.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.KeyActionTarget;
import unnamed.ModelTab;
import unnamed.ViewActionContext;

/**
 * 相互作用の利用から新しいシーケンス図を作成するコマンドです。
 */
public class OpenNewDiagramSequencePropertyViewCommand
     extends CreateSequenceDiagramFromPrjCommand {

   /**
    * Once set by getParentElement or createDiagram it is kept, and a non-null value switches
    * setDiagramName and initializeDiagram to their interaction-use behaviour.
    */
   private UInteractionUse interactionUse;

   /**
    * {@inheritDoc}
    */
   @Override
   protected UModelElement getParentElement() {
      ModelTab currentTab = getCurrentModelTab();
      if (currentTab != null
            && currentTab.getModel() instanceof UInteractionUse) {
         // Requires at least one presentation; the parent returned is the parent of the
         // SimpleDiagram wrapping the diagram of the first presentation.
         interactionUse = (UInteractionUse)currentTab.getModel();
         return ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(((IUPresentation)interactionUse
               .getPresentations().get(0)).getDiagram())).getParent();
      }
      return super.getParentElement();
   }

   private ModelTab getCurrentModelTab() {
      // Yields the property view's selected component only when it is a ModelTab, else null.
      return AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().getPropViewHolder().getSelectedComponent() instanceof ModelTab tab ? tab : null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void initializeDiagram() throws IllegalModelTypeException {
      super.initializeDiagram();
      // Without an interaction use, or when the superclass built something other than a sequence
      // diagram, nothing is linked.
      if (interactionUse == null || !(getCreatedDiagram() instanceof USequenceDiagram)) {
         return;
      }
      final USequenceDiagram udgm = (USequenceDiagram)getCreatedDiagram();
      final SimpleInteractionUse simpleUml =
            (SimpleInteractionUse)SimpleUmlUtil.getSimpleUml(interactionUse);
      // Links the interaction use to the first interaction of the new diagram's collaboration;
      // createDiagram has already refused interaction uses that refer to one.
      simpleUml.setRefersto((UInteraction)udgm.getCollaboration()
            .getInteractions().get(0));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected UDiagram createDiagram(final EntityStore store, final UModelElement el) {
      if (interactionUse == null) {
         // Reached only when no property-view tab supplied the interaction use.
         IInteractionUsePresentation present = findInteractionUsePresentation();
         if (present == null) { return null; }
         interactionUse = (UInteractionUse)present.getModel();
      }
      // An interaction use that already refers to an interaction gets a warning and no diagram.
      if (interactionUse.getRefersTo() != null) {
         MessageDialogs.showWarning("app", "cannot.create_nested_sequencediagram.message");
         return null;
      }
      if (!interactionUse.getPresentations().isEmpty()) {
         IInteractionUsePresentation present =
               (IInteractionUsePresentation)interactionUse
               .getPresentations().get(0);
         // Clones the whole diagram that holds the first presentation, which is why unrelated
         // presentations are removed next.
         UDiagram dgm = cloneDiagram(store, present.getDiagram());
         removeUncoveredPresentations(dgm, present);
         // Shift the classifier roles so that the leftmost one starts at x = 0.
         shiftDiagramToOrigin(dgm);
         return dgm;
      } else {
         // With no presentation there is no diagram to copy.
         return null;
      }
   }

   private IInteractionUsePresentation findInteractionUsePresentation() {

      // In this view type the element comes from the row header at the selected row, and its first
      // interaction-use presentation is returned. If it has none, the search goes on with the
      // current diagram view below.
      if (AppContext.viewManager.getCurrentView() instanceof DiagramView2) {
         DiagramView2 umlView = (DiagramView2)AppContext.viewManager.getCurrentView();
         SwingEditorPanel editorPanel =
               umlView.getEditorPanel();
         ViewActionContext actionContext =
               editorPanel.getActionContext();
         KeyActionTarget target =
               actionContext.getTarget();
         UMatrixDiagram matrixDiagram =
               umlView.getDiagram();
         UModelElement elem =
               matrixDiagram.getShowRowHeader(
                     target.getSelectedRow()).getModel();
         for (Iterator iter = elem.getPresentations().iterator(); iter.hasNext();) {
            UPresentation pre = (UPresentation)iter.next();
            if (pre instanceof IInteractionUsePresentation) {
               return (IInteractionUsePresentation)pre;
            }
         }
      }
      DiagramView diagView = AppContext.viewManager.getCurrentDiagramView();
      if (diagView == null) { return null; }
      // Only the first selected presentation is checked.
      UPresentation[] array = diagView.getSelectedPresentations();
      if (array == null || array.length == 0) {
         return null;
      } else {
         if (array[0] instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation frame =
                  (IInteractionUsePresentation)array[0];
            if (frame instanceof IInteractionUsePresentation) {
               return frame;
            } else {
               return null;
            }
         } else {
            return null;
         }
      }
   }

   private UDiagram cloneDiagram(final EntityStore store, final UDiagram model) {
      final CloneModelFromPrjCommand cloneCommand = new CloneModelFromPrjCommand();
      // Runs without its own transaction and with setCloneDiagrams(false); the copied element is
      // cast to UDiagram, so the preset must be a diagram.
      cloneCommand.setUseTransaction(false);
      cloneCommand.setPresetElement(model);
      cloneCommand.setCloneDiagrams(false);
      executeCommand(cloneCommand);
      return (UDiagram)cloneCommand.getCopiedElement();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void setDiagramName(final EntityStore store, final UDiagram diagram) {
      if (interactionUse != null) {
         diagram.setNameString(interactionUse.getNameString());
      } else {
         super.setDiagramName(store, diagram);
      }
   }

   /**
    * Gathers the presentations of every covered element, then passes each diagram presentation
    * that isAtSameLocation does not match to a delete command that skips confirmation.
    * Presentations that are not classifier roles never match, so they are passed on as well.
    */
   private void removeUncoveredPresentations(final UDiagram diagram,
         final IInteractionUsePresentation present) {
      final UInteractionUse model = (UInteractionUse)present.getModel();
      final List coveredList = model.getCovereds();
      final List coverdPresentationList = new ArrayList();
      for (Iterator iter = coveredList.iterator(); iter.hasNext();) {
         UModelElement covered = (UModelElement)iter.next();
         coverdPresentationList.addAll(covered.getPresentations());
      }

      final List list = diagram.getPresentations();
      final List target = new ArrayList();
      for (Iterator iter = list.iterator(); iter.hasNext();) {
         UPresentation item = (UPresentation)iter.next();
         if (!isAtSameLocation(item, coverdPresentationList)) {
            target.add(item);
         }
      }
      final DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
      deleteCommand.setSkipConfirm(true);
      final IUPresentation[] arr =
            (IUPresentation[])target.toArray(new IUPresentation[target.size()]);
      deleteCommand.setPresentations(arr);
      deleteCommand.setDiagram(diagram);
      executeCommand(deleteCommand);
   }

   /**
    * Matches by position and label width, not identity: true when p is a classifier role whose x,
    * y and label width all equal those of some entry. Every entry is cast to
    * ClassifierRolePresentation, so the list must hold only those.
    */
   private boolean isAtSameLocation(final UPresentation p, final List list) {
      if (!(p instanceof ClassifierRolePresentation)) { return false; }
      ClassifierRolePresentation cpi = (ClassifierRolePresentation)p;
      Pnt2d p0 = cpi.getLocation();
      double w0 = cpi.getLabelWidth();
      for (Iterator iter = list.iterator(); iter.hasNext();) {
         ClassifierRolePresentation pi = (ClassifierRolePresentation)iter.next();
         Pnt2d p1 = pi.getLocation();
         double w1 = pi.getLabelWidth();
         if (p0.x == p1.x && p0.y == p1.y && w0 == w1) { return true; }
      }
      return false;
   }

   /**
    * Moves every classifier role left by the smallest role x, then sets the first frame's width to
    * the largest right edge after the move. For roles at x 120 (width 80) and x 300 (width 100),
    * dx is 120, the roles end at 0 and 180, and the frame width becomes 280.
    */
   private void shiftDiagramToOrigin(final UDiagram dgm) {
      List presentations = dgm.getPresentations();
      double dx = Double.POSITIVE_INFINITY;
      for (Iterator iter = presentations.iterator(); iter.hasNext();) {
         UPresentation p = (UPresentation)iter.next();
         if (!(p instanceof ClassifierRolePresentation)) {
            continue;
         }
         double x = ((ClassifierRolePresentation)p).getLocation().x;
         if (x < dx) {
            dx = x;
         }
      }
      // No classifier role was found, so positions and frame are left unchanged.
      if (dx == Double.POSITIVE_INFINITY) {
         return;
      }
      double fw = 0;
      for (Iterator iter = presentations.iterator(); iter.hasNext();) {
         UPresentation p = (UPresentation)iter.next();
         if (!(p instanceof ClassifierRolePresentation)) {
            continue;
         }
         final ClassifierRolePresentation cp =
               (ClassifierRolePresentation)p;
         Pnt2d location = cp.getLocation();
         // The point is changed in place and then set back, so the presentation takes the shifted
         // location.
         location.x -= dx;
         cp.setLocation(location);
         double x = location.x + cp.getWidth();
         if (fw < x) {
            fw = x;
         }
      }
      for (Iterator iter = presentations.iterator(); iter.hasNext();) {
         UPresentation p = (UPresentation)iter.next();
         if (!(p instanceof FramePresentation)) {
            continue;
         }
         FramePresentation cp = (FramePresentation)p;
         cp.setWidth(fw);
         // Only the first frame presentation is resized.
         break;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean shouldOpenDiagram() {
      // The new diagram is built but not opened by this command.
      return false;
   }
}
