/*
 * Changes the lengths of sequence-diagram lifelines according to a text argument. execute gathers
 * lifeline presentations from the current view's selection, or from all its models when the
 * argument starts with all. Only when there is no view does it use every lifeline of the diagram
 * given through setDiagram. When the argument ends with minimum or maximum, it picks the lifeline
 * with the smallest or largest sum of lifeline length and lifeline top y, and has that lifeline
 * fit the list's lengths to its own. Otherwise each lifeline is set to its own minimum length.
 * Changes run in one optional transaction, and failures are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * ライフライン調整コマンドクラス。
 * <br>
 *
 */
public class AdjustLifelineLengthCommand extends AbstractCommand {
    /**
     * 引数。 <br>
     */
    private String argument = "";

    /**
     * 引数を文字列で設定します。
     * @param args 引数
     */
    @Override
    public void setArgumentString(String args) {
        // A null argument makes the mode checks throw when execute runs. The outer catch then
        // shows the error. The default empty string selects the current selection and the
        // per-lifeline minimum.
        argument = args;
    }

    /**
     * allから始まる場合はtrueを返します。
     *
     * @return boolean allから始まる場合にtrue
     */
    private boolean isAllMode() {
        // The prefix and the suffix are checked separately, so a single string such as allminimum
        // selects both all models and the minimum mode.
        return argument.startsWith("all");
    }

    /**
     * minimumで終わる場合はtrueを返します。<br>
     *
     * @return boolean minimumで終わる場合にtrue
     */
    private boolean isMinimumMode() {
        return argument.endsWith("minimum");
    }

    /**
     * maximumで終わる場合はtrueを返します。<br>
     *
     * @return boolean maximumで終わる場合にtrue
     */
    private boolean isMaximumMode() {
        // When neither suffix matches, execute sets each lifeline to its own minimum length
        // instead of aligning the lifelines to one another.
        return argument.endsWith("maximum");
    }

    /**
     * Used only when there is no current diagram view. In that case every lifeline presentation on
     * it is taken, whatever the argument's prefix says.
     */
    private UDiagram diagram;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }
    /**
     * ライフラインの調整を行います。<br>
     *
     * 1.ライフラインのあるダイアグラムのEntityStoreを取得。<br>
     * 2.ライフラインをそのまま取得。<br>
     * 3.最小/最大のライフライン長の取得。<br>
     * 4.最小/最大のライフライン長を、他のライフラインにも適用。<br>
     * <br>
     */
    @Override
    public void execute() {
        try {
            EntityStore es = AppContext.modelManager.getCurrentProject().doc;

            List presentations = null;

            // A current view takes priority over a diagram set through setDiagram.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null) {
                Object[] modelObjs;
                if (isAllMode()) {
                    modelObjs = view.getAllModels();
                }
                else {
                    modelObjs = view.getSelectedModels();
                }

                // A null or empty model list ends the command before any transaction begins.
                if (modelObjs == null || modelObjs.length == 0) {
                    return;
                }

                presentations = filterClassifierRolePresentations(modelObjs);
            }
            else {
                if (diagram == null) {
                    return;
                }
                presentations = diagram
                        .getPresentations(IClassifierRolePresentation.class::isInstance);
            }

            if (presentations.isEmpty()) {
                return; // 対象のライフラインプレゼンテーションがない
            }

            // target stays null unless a minimum or maximum suffix is given, and it is only used
            // in those two modes.
            IClassifierRolePresentation target = null;
            if (isMinimumMode()) {
                for (Iterator i = presentations.iterator(); i.hasNext();) {
                    IClassifierRolePresentation presentation = (IClassifierRolePresentation) i.next();
                    if (null == target) {
                        target = presentation;
                    }
                    else {
                        // The strict comparison keeps the earlier lifeline when two ends tie. For
                        // example, ends of 300, 250 and 250 pick the second lifeline.
                        if (target.getLifelineLength() + target.getLifelineLocY() > presentation
                                .getLifelineLength()
                                + presentation.getLifelineLocY()) {
                            target = presentation;
                        }
                    }
                }
            }
            else if (isMaximumMode()) {
                for (Iterator i = presentations.iterator(); i.hasNext();) {
                    IClassifierRolePresentation presentation = (IClassifierRolePresentation) i.next();
                    if (null == target) {
                        target = presentation;
                    }
                    else {
                        // Mirrors the minimum search with the comparison reversed. Ties again keep
                        // the lifeline met first.
                        if (target.getLifelineLength() + target.getLifelineLocY() < presentation
                                .getLifelineLength()
                                + presentation.getLifelineLocY()) {
                            target = presentation;
                        }
                    }
                }
            }

            try {
                if (useTransaction) {
                    es.beginTransaction();
                }

                if (isMinimumMode() || isMaximumMode()) {
                    // The chosen lifeline's own fitting method receives the whole list, which
                    // includes the chosen lifeline itself.
                    target.fitSomeLifelineLengthOfMine(presentations);
                }
                else {
                    // 各ライフラインを最小の長さにする
                    for (Iterator i = presentations.iterator(); i.hasNext();) {
                        IClassifierRolePresentation presentation = (IClassifierRolePresentation) i.next();
                        // In the default mode each lifeline's termination and lifeline are updated
                        // after its length is changed.
                        presentation.setLifelineLength(presentation.getLifelineMinLength());
                        presentation.updateTermination();
                        presentation.updateLifeline();
                    }
                }

                if (useTransaction) {
                    es.commitTransaction();
                }
            }
            catch (BadTransactionException exc) {
                // A bad transaction is shown and then aborted. Other exceptions are aborted and
                // rethrown to the outer catch, which shows them.
                MessageDialogs.showException(exc);
                if (useTransaction) {
                    es.abortTransaction();
                }
            }
            catch (Exception exc) {
                /*
                 * ロールバックする
                 */
                if (useTransaction) {
                    es.abortTransaction();
                }
                /*
                 * 呼び出し元で例外を出力する。
                 */
                throw exc;
            }
        }
        catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 選択されたモデル要素の中から、ライフラインを抽出します。<br>
     *
     * @param modelObjs 選択されたモデル要素列
     * @return List ライフラインプレゼンテーションの集合体
     */
    private List filterClassifierRolePresentations(Object[] modelObjs) {

        // Each element must be a PresentationHolder for the cast to succeed. Elements whose
        // presentation is not a lifeline are skipped, and no duplicate check is made.
        List presentations = new ArrayList();

        for (int j = 0; j < modelObjs.length; j++) {
            PresentationHolder modelObj = (PresentationHolder) modelObjs[j];

            if (modelObj.getPresentation() instanceof IClassifierRolePresentation) {

                IClassifierRolePresentation classifierRole =
                        (IClassifierRolePresentation) modelObj.getPresentation();
                presentations.add(classifierRole);
            }
        }

        return presentations;
    }
}
