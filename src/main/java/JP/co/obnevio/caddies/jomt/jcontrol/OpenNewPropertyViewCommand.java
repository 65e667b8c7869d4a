/*
 * Base for commands that show a modal property dialog for one model element. execute uses the
 * element that was set, or asks findTargetElement for one. It then remembers the view manager's
 * current property view context, runs a BuildAndShowTask for this command on the Swing thread,
 * waits for it, and puts the remembered context back. buildAndShow creates the context and dialog,
 * sizes and places the dialog, registers both with the view manager and shows the dialog.
 * Subclasses customise this through findTargetElement, createViewContext, getInitialTabIndex,
 * configureDialog, shouldShowDialog and onBeforeShow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.SwingThreadUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.PropertyDialog;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.BackgroundFill;
import unnamed.DialogWindow;
import unnamed.DialogWindowAdapter;
import unnamed.DiagramEditorPane;
import unnamed.ModelTab;

/**
 * フレッシュなプロパティビューを開くコマンドです。
 * 対象となる選択要素はコマンドに設定されているものを使用します。
 * 未設定であれば、findTargetElement() から取得されます。
 */
public abstract class OpenNewPropertyViewCommand extends AbstractCommand {

   private static final Logger logger = LoggerFactory.getLogger(OpenNewPropertyViewCommand.class);

   /** プロパティビューです。 */
   protected PropertyDialog dialogView;

   /** ダイアログです。 */
   protected JDialog dialog = null;

   /** プロパティビューの表示対象となるモデル要素です。 */
   protected UModelElement modelElement;

   /**
    * ダイアログを設定します。
    *
    * @param dialog ダイアログ
    */
   public void setDialog(final JDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * プロパティビューの表示対象となるモデル要素を設定します。
    *
    * @param modelElement プロパティビューの対象となるモデル要素
    */
   public void setModelElement(final UModelElement modelElement) {
      this.modelElement = modelElement;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void execute() {
      try {
         // A preset element takes priority, and a null result from findTargetElement ends the
         // command quietly. A found element is stored, so a repeated execute reuses it.
         if (modelElement == null) {
            modelElement = findTargetElement();
            if (modelElement == null) {
               return;
            }
         }

         // The dialog's view is the view manager's while the (modal) dialog is shown; once it
         // is closed, the property view kept before is the view manager's again.
         final PropertyViewContext shown = AppContext.viewManager.getPropertyViewContext();
         try {
            // Blocks until the task has run on the Swing thread.
            SwingThreadUtil.invokeAndWait(
                  new BuildAndShowTask(this));
         } catch (InterruptedException e) {
            // Interruption and task errors are only logged; the saved context is still restored
            // afterwards.
            logger.info("interrupted.");
         } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
         }
         // When no context existed before, nothing is restored and the dialog's context stays
         // registered.
         if (shown != null) {
            AppContext.viewManager.setPropertyViewContext(shown);
         }
      } catch (Exception e) {
         MessageDialogs.showException(e);
      }
   }

   /**
    * ダイアログを表示するかどうかです。
    *
    * @return ダイアログを表示するかどうか
    */
   protected boolean shouldShowDialog() {
      return true;
   }

   /**
    * プロパティビューの表示対象となるモデル要素を取得します。
    *
    * @return 表示対象のモデル要素
    */
   protected abstract UModelElement findTargetElement();

   /**
    * プロパティビュー用コンテキストを生成します。
    * 
    * @param prj プロジェクト
    * @return プロパティビュー用コンテキスト
    */
   protected PropertyViewContext createViewContext(final Project prj) {
      return new PropertyViewContext(AppContext.widgetFactory.createPropertyModel(prj));
   }

   /**
    * -1 keeps the tabbed pane's own selection; subclasses return an index to open on a given tab.
    */
   protected int getInitialTabIndex() {
      return -1;
   }

   /**
    * プロパティビューを構築して、ダイアログを表示します。
    */
   protected void buildAndShow() {
      DiagramView view = AppContext.viewManager.getCurrentDiagramView();
      // Ends any in-place edit in the current diagram before the property view is built.
      if (view != null) { view.stopEditing(); }
      final PropertyViewContext context = createViewContext(AppContext.modelManager.getCurrentProject());
      final Component parent;
      // Without a preset dialog, the owner and centring parent come from the main frame; otherwise
      // both come from the given dialog.
      if (dialog == null) {
         final DiagramEditorPane ep = (DiagramEditorPane)AppContext.viewManager.getMainFrame().getComponent();
         dialogView = createDialog(context, ep, true);
         parent = ((unnamed.EditorViewHolder)ep).getFrame();
      } else {
         dialogView = createDialog(context, new DialogWindowAdapter(dialog), true);
         parent = dialog;
      }

      final String title = getElementTypeName();
      dialogView.getDialogWindow().setTitle(title);
      dialogView.getDialogWindow().setLocation(new Point(200, 200));

      configureDialog(context);

      // Called only after configureDialog has set the size, so the placement relative to the
      // parent uses the final size.
      dialogView.getDialogWindow().setLocationRelativeTo(parent);
      context.setTarget(modelElement);

      if (getInitialTabIndex() != -1) {
         context.getPropertyViewPanel().getTabbedPane().setSelectedIndex(getInitialTabIndex());
      }
      // The dialog and context are registered before the dialog is shown, so they are current
      // while it is open; execute restores the earlier context afterwards.
      AppContext.viewManager.setPropertyDialog(dialogView);
      AppContext.viewManager.setPropertyViewContext(context);
      // When shouldShowDialog is false, the context is still built and registered, but
      // onBeforeShow is skipped and the dialog stays hidden.
      if (shouldShowDialog()) {
         onBeforeShow();
         dialogView.getDialogWindow().setVisible(true);
      }
   }

   /**
    * ダイアログに表示する要素種別テキストを取得します。
    * 
    * @return ダイアログに表示する要素種別テキスト
    */
   protected String getElementTypeName() {
      return ObjectTypeNameFactory.getTypeOfElement(modelElement, false);
   }

   /**
    * プロパティビューコンテキストの設定などダイアログを含むコンテキストを設定します。
    * 
    * @param context プロパティビューコンテキスト
    */
   protected void configureDialog(final PropertyViewContext context) {
      final DialogWindow view = dialogView.getDialogWindow();
      // Sizes are scaled and rounded up: at scale 1.25 the small size of 300 x 350 becomes 375 x
      // 438, since 437.5 rounds up.
      double scale = JomtUtilities2.getIconDefaultScale();
      if (FileUtil.useLargeDialog()) {
         view.setSize(
               (int)Math.ceil(400 * scale),
               (int)Math.ceil(450 * scale));
         // Only the large layout also gets a light gray background.
         dialogView.setBackgroundFill(new BackgroundFill(java.awt.Color.LIGHT_GRAY));
      } else {
         view.setSize(
               (int)Math.ceil(300 * scale),
               (int)Math.ceil(350 * scale));
      }
      context.getPropertyViewPanel().setInitialSize(100, 100);
   }

   /**
    * Hook run just before the dialog is made visible; it does nothing here.
    */
   protected void onBeforeShow() {}

   /**
    * プロパティビューダイアログを生成します。
    * 
    * @param context プロパティビュー用コンテキスト
    * @param owner 親スイングコンポーネント
    * @param editable 編集可能かどうか
    * @return プロパティビューダイアログ
    */
   protected PropertyDialog createDialog(final PropertyViewContext context, final DiagramEditorPane owner, final boolean editable) {
      return new PropertyDialog(context, owner, true);
   }

   /**
    * プロパティビューダイアログを生成します。
    * 
    * @param context プロパティビュー用コンテキスト
    * @param owner 親スイングコンポーネント
    * @param editable 編集可能かどうか
    * @return プロパティビューダイアログ
    */
   protected PropertyDialog createDialog(final PropertyViewContext context, final DialogWindow owner, final boolean editable) {
      return new PropertyDialog(context, owner, true);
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
