/*
 * Creates a new operation from the method tab of the property view and then opens that operation's
 * property view. selectClassifier picks the owner, asking the user to choose among the tab's last
 * selected class and its supertypes when there are any. createFeature builds the operation with a
 * void return parameter, naming it from the tab or with a numbered default. onFeatureCreated
 * clears the tab input, shows the new operation in the tab and runs the command that opens its
 * property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.DiagramEditorPane;
import unnamed.EditorViewHolder;
import unnamed.ModelTab;
import unnamed.OperationTab;

/**
 * メソッドのプロパティビューを表示するコマンドです。
 */
public class OpenNewMethodPropertyViewCommand
     extends CreateMethodFromPropViewCommand {

   /**
    * {@inheritDoc}
    */
   @Override
   protected UFeature createFeature(final EntityStore store, final UClassifier el) {
      final SimpleOperation simpleUml = new SimpleOperation(store);
      final UOperation ope = simpleUml.createOperation(el);
      final String opeName = getNewOperationName();
      simpleUml.setName(opeName);

      // An owner carrying the interface stereotype gets an abstract operation.
      if (SimpleModelElement.containsSpecifiedStereotype(el, "interface")) { //$NON-NLS-1$
         simpleUml.setAbstract(true);
      }
      // Each new operation starts with a return parameter of primitive void.
      final JSimpleParameter returnParam = new JSimpleParameter(store);
      returnParam.createParameter(ope, JUPrimitive.VOID);
      returnParam.setDirection(UParameterDirectionKind.RETURN);
      return ope;
   }

   private String getNewOperationName() {
      OperationTab methodView = getCurrentMethodView();
      // A non-blank name typed in the tab is used as entered, without trimming.
      if (methodView != null && methodView.getInputName().trim().length() != 0) { return methodView
            .getInputName(); }
      // Otherwise the name is the label plus the project's method counter, post-incremented: with
      // methodNum at 3 the name ends in 3 and the counter becomes 4, so the next default name
      // differs.
      return AppEdition.getResources().getProperty("uml.method.label") +
            AppContext.modelManager.getCurrentProject().methodNum++;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onFeatureCreated() {
      // Only a created operation is passed on; a missing or different feature leaves the tab
      // untouched.
      if (feature == null || !(feature instanceof UOperation)) { return; }
      OperationTab mview = getCurrentMethodView();
      if (mview == null) { return; }
      mview.resetInput();
      mview.setOperation((UOperation)feature);
      OpenMethodPropertyViewCommand omc =
            new OpenMethodPropertyViewCommand();
      omc.setModelElement(feature);
      executeCommand(omc);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected UClassifier selectClassifier() {
      OperationTab methodView = getCurrentMethodView();
      if (methodView == null) { return null; }
      UClassifier _lastSelectedClass = methodView.getLastSelectedClass();

      List anaclassifierList =
            JomtUtilities.cast(UClassifier.class, ClassifierUtil
                  .getSuperTypes(_lastSelectedClass));
      // With no supertypes, the last selected class is used without asking.
      if (anaclassifierList.isEmpty()) { return _lastSelectedClass; }
      // The class goes first, so it is the preselected choice in the dialog.
      anaclassifierList.add(0, _lastSelectedClass);
      List nameList = new ArrayList();
      for (final Iterator ite = anaclassifierList.iterator(); ite.hasNext();) {
         Object element = ite.next();
         String name = JomtUtilities.getNameString(element);
         nameList.add(name);
      }
      final String label =
            AppEdition.getResources().getProperty("ui.select_operation_base_class.label");
      String lret =
            (String)JOptionPane
                  .showInputDialog(
                        (JFrame)((EditorViewHolder)(DiagramEditorPane)AppContext.viewManager
                              .getMainFrame().getComponent()).getFrame(),
                        label, "Selection", JOptionPane.PLAIN_MESSAGE,
                        null, nameList.toArray(), nameList.get(0));

      // Cancelling the dialog returns null.
      if (lret == null) { return null; }
      // The choice is mapped back by name, so when names repeat, the earliest entry is returned,
      // starting with the class itself.
      for (Iterator ite = anaclassifierList.iterator(); ite.hasNext();) {
         UClassifier el = (UClassifier)ite.next();
         if (lret.equals(JomtUtilities.getNameString(el))) { return el; }
      }
      return null;
   }

   /**
    * メソッドビューを取得します。
    * 
    * @return メソッドビュー
    */
   protected OperationTab getCurrentMethodView() {
      final ModelTab tab = getCurrentModelTab();
      // Any other tab type, or no tab, gives null.
      if (tab instanceof OperationTab) { return (OperationTab)tab; }
      return null;
   }

   /**
    * 現在アクティブなモデルタブを取得します。
    * 
    * @return 現在アクティブなモデルタブ
    */
   protected ModelTab getCurrentModelTab() {
      return AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().getPropViewHolder().getSelectedComponent() instanceof ModelTab tab ? tab : null;
   }
}
