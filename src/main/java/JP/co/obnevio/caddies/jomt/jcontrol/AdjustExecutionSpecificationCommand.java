/*
 * Repairs the position and height of activation presentations on a sequence diagram, inside one
 * optional transaction. execute takes every activation presentation from the diagram given through
 * setDiagram. Otherwise it takes the current view's selected models, or all of them when the
 * argument is all, and filterActivations turns them into activation presentations, adding the
 * activations that belong to any chosen lifeline. addChainedPresentations orders the list so that
 * each activation's chain targets come before it and its chain sources after it. adjustActivation
 * then moves each activation's top, sets its height and resizes it, keeping the message points. A
 * BadTransactionException or any other exception aborts the transaction and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 実行仕様修復コマンドクラス。
 * <br>
 *
 */
public class AdjustExecutionSpecificationCommand extends AbstractCommand {

    /**
     * True only when setArgumentString received exactly all. Any other value, null included, means
     * the current selection.
     */
    private boolean selectAll;

    /**
     * 選択中の実行仕様に対して修復操作を行う場合は、何も設定しない。<br>
     * ダイアグラム上の実行仕様全てに対して修復操作を行う場合は、"all"を設定する。<br>
     *
     * 次の矩形にチェイン関係の実行仕様があるときは、<br>
     * チェイン関係の実行仕様もまとめて修復する。<br>
     */
    @Override
    public void setArgumentString(String args) {

        // The literal is the receiver of equals, so a null argument simply yields false rather
        // than throwing.
        if ("all".equals(args)) {
            selectAll = true;
        }
        else {
            selectAll = false;
        }

    }

    /**
     * When set, this diagram takes priority over the view and over selectAll, and every activation
     * presentation on it is repaired.
     */
    private UDiagram diagram;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * 実行仕様の修復処理を行います。<br>
     *
     * 1.実行仕様のあるダイアグラムのEntityStoreを取得。<br>
     * 2-a.ダイアグラムが存在する場合はダイアグラムの実行仕様をそのまま取得。<br>
     * 2-b.ダイアグラムが存在しない場合は、選択されたモデル要素を取得。<br>
     * 3.取得してきたモデル要素の集合から、<br>
     *   実行仕様モデル要素 かつ 実行仕様プレゼンテーション が設定されているもののみを抽出。<br>
     * 4.チェイン関係にある実行仕様プレゼンテーションを抽出し<br>
     *   既に抽出した実行仕様プレゼンテーションの集合体に追加する。<br>
     * 5.実行仕様プレゼンテーションを修復する。<br>
     * <br>
     */
    @Override
    public void execute() {
        try {
            // With no current project this line throws, and the outer catch shows the exception.
            EntityStore es = AppContext.modelManager.getCurrentProject().doc;

            List presentations = null;
            if (diagram != null) {
                // On this path every activation presentation is taken, including ones that
                // filterActivations would drop because they are not normal.
                presentations = diagram.getPresentations(IActivationPresentation.class::isInstance);
            }
            else {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view == null) {
                    return;
                }

                Object[] modelObjs;
                if (selectAll) {
                    modelObjs = view.getAllModels();
                }
                else {
                    modelObjs = view.getSelectedModels();
                }

                // A missing view, a null model array or an empty model array ends the command
                // before any transaction begins.
                if (modelObjs == null || modelObjs.length == 0) {
                    return;
                }

                presentations = filterActivations(modelObjs);
            }

            if (presentations.isEmpty()) {
                return; // 対象の実行仕様プレゼンテーションがない
            }
            /*
             * チェインの先頭から修復していく
             */
            presentations = addChainedPresentations(presentations);
            try {
                // When useTransaction is false, no transaction is begun, committed or aborted
                // here.
                if (useTransaction) {
                    es.beginTransaction();
                }

                for (IActivationPresentation ap : (List<IActivationPresentation>) presentations) {
                    adjustActivation(ap);
                }

                if (useTransaction) {
                    es.commitTransaction();
                }
            }
            catch (BadTransactionException exc) {
                // A bad transaction is shown first and then aborted. Any other exception is
                // aborted and rethrown to the outer catch, which shows it.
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
     * 選択されたモデル要素の中から、実行仕様のみを抽出します。
     *
     * 渡されたモデル要素の中から
     * 1.そのプレゼンテーションが実行仕様プレゼンテーションである。かつ<br>
     * 2.通常の実行仕様プレゼンテーションである。<br>
     * モデル要素のみを抽出し、実行仕様プレゼンテーションの集合体を返す。<br>
     * @param modelObjs
     * @return List 実行仕様プレゼンテーションの集合体
     */
    private List filterActivations(Object[] modelObjs) {
        // Each element must be a PresentationHolder, or the cast throws ClassCastException.
        // contains keeps each presentation only once, in the order first seen.
        List presentations = new ArrayList();

        for (int j = 0; j < modelObjs.length; j++) {
            PresentationHolder modelObj = (PresentationHolder) modelObjs[j];// 実行仕様
            if (modelObj.getPresentation() instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) modelObj.getPresentation();// 実行仕様プレゼンテーション
                // A directly chosen activation is kept only if it is a normal one. Activations
                // reached through a lifeline's clients below are added without that check.
                if (ap.isNormalActivationPresentation() && !presentations.contains(ap)) {
                    // 通常の実行仕様以外は除外しておく。
                    presentations.add(ap);
                }
            }
            else if (modelObj.getPresentation() instanceof IClassifierRolePresentation) {
                // A lifeline stands for the activations on it.
                for (Object client : modelObj.getPresentation().getClients()) {
                    if (client instanceof IActivationPresentation && !presentations.contains(client)) {
                        presentations.add(client);
                    }
                }
            }
        }

        return presentations;
    }

    /**
     * 選択されたプレゼンテーションにチェインしている実行仕様プレゼンテーションを追加します。
     *
     * 返す集合体リストは、各実行仕様について以下の順に並びます。<br>
     *   [1]チェインターゲットの実行仕様<br>
     *   [2]実行仕様自身<br>
     *   [3]チェインソースの実行仕様<br>
     * チェインしている実行仕様は、渡されたリストに含まれるもののみ追加する。
     *
     * @param list 選択された実行仕様プレゼンテーションのリスト
     * @return List 選択された実行仕様プレゼンテーションと、チェインしている実行仕様プレゼンテーションを含むリスト
     */
    private List addChainedPresentations(List list) {
        // For example, with the list [A, B] where B is A's chain target, step A adds B and then A.
        // Step B finds B already present and skips it, giving [B, A].
        List presentations = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            IActivationPresentation presentation = (IActivationPresentation) list.get(i);
            if (presentations.contains(presentation)) {
                /*
                 * 既にこのプレゼンテーションを含んでいた場合はスキップ
                 */
                continue;
            }

            List targets = presentation.getChainTargetAps();
            List sources = presentation.getChainSourceAps();

            // Chain partners are limited to the activations in the incoming list, so unselected
            // chained activations are never repaired.
            targets.retainAll(list);
            sources.retainAll(list);

            presentations.addAll(targets);
            presentations.add(presentation);
            presentations.addAll(sources);
        }

        return presentations;
    }

    /**
     * 実行仕様プレゼンテーションの修復を行う。
     *
     * 1.実行仕様プレゼンテーションの位置に対する補正。<br>
     * 2.実行仕様プレゼンテーションの高さに対する補正。<br>
     * 3.実行仕様プレゼンテーションの再構築。<br>
     *
     * @param presentation 選択された実行仕様プレゼンテーション
     */
    private void adjustActivation(IActivationPresentation presentation) {
        // locY starts at getResizeMinY and drops to the y of the first incoming message when that
        // is smaller. For example, a minimum of 120 with a message at 100 gives 100, while a
        // message at 150 keeps 120.
        final double defaultLocY = presentation.getResizeMinY(); // 実行仕様の"最小値"
        double locY = defaultLocY; // Y座標

        IMessagePresentation message = presentation.getTopestInMessage();
        if (message != null && !message.isSelfMsgPresentation()) {
            /*
             * メッセージのY座標
             */
            double messageLocY = 0d;
            // A branch message uses the y of its second outer point. Any other message uses the y
            // of its first point.
            if (message.isBranchMessage()) {
                messageLocY = message.getOuterPoints()[1].y;
            }
            else {
                messageLocY = message.getAllPoints()[0].y;
            }

            /*
             * 最小値とメッセージの座標を比較する
             */
            locY = defaultLocY < messageLocY ? defaultLocY : messageLocY;
        }

        /*
         * createメッセージのターゲットは移動しない
         */
        if (!presentation.isTargetApOfCreateMsg()) {
            // The move is skipped for targets of a create message and for activations whose first
            // incoming message is a self message. Those activations only get the height change and
            // resize below. With no incoming message, the top goes to getResizeMinY.
            if (message == null || !message.isSelfMsgPresentation()) {
                // locY is copied into a final local so the lambda can capture it.
                final double y = locY;
                // The messages keep their points while the activation is repaired.
                SequenceDiagramUtil.keepMessagePoints(presentation, () -> presentation.setLocation(
                        new Pnt2d(presentation.getLocation().x, y)));
            }
        }

        double maxY = presentation.getResizeMaxY(); // 実行仕様の"最大値"
        double minY = presentation.getMinY(); // 実行仕様"最小値"
        // The height runs from getMinY to getResizeMaxY. For example, a minimum of 100 and a
        // maximum of 260 give a height of 160.
        double height = maxY - minY; // 高さ

        SequenceDiagramUtil.keepMessagePoints(presentation, () -> presentation.setHeight(height));

        /*
         * 修復の実行
         */
        SequenceDiagramUtil.keepMessagePoints(presentation, presentation::resize);
    }

}
