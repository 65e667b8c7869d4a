/*
 * Creates a free text element on a diagram. The text presentation is stored, added to the diagram
 * with no model element behind it, then sized and coloured, all inside one transaction when
 * useTransaction is set. Callers set the presentation, the diagram and the notification flag
 * before calling execute. Failures are shown in dialogs and recorded in two flags, which callers
 * read afterwards through hasTransactionFailed and hasGeneralFailure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * テキストをコマンドパターンに基づいて生成します。
 */
public class CreateTextCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CreateTextCommand.class);

    /**
     * 生成するテキストのプレゼンテーションです。
     */
    private ITextPresentation presentation = null;

    /**
     * プレゼンテーションの振る舞いをセットします。
     *
     * @param pres プレゼンテーションの振る舞い
     */
    public void setPresentation(ITextPresentation pres) {
        presentation = pres;
    }

    /**
     * 生成後にコントロールへ通知する際に渡すフラグです。
     */
    private boolean notifyOnCreate = false;

    /**
     * 通知フラグをセットします。
     *
     * @param flag 通知フラグ
     */
    public void setNotifyOnCreate(boolean flag) {
        notifyOnCreate = flag;
    }

    /**
     * テキストの新規作成時にトランザクションが失敗したかどうかを示します。
     */
    private boolean transactionFailed = false;

    /**
     * テキストの新規作成時のトランザクション以外エラーの発生状態を示します。
     */
    private boolean generalFailed = false;

    /**
     * 対象となるテキストの親であるダイアグラムです。
     *
     */
    private UDiagram diagram;

    /**
     * 親となるダイアグラムをセットします。
     *
     * @param newDiagram 親となるダイアグラム
     */
    public void setDiagram(UDiagram newDiagram) {
        diagram = newDiagram;
    }

    /**
     * テキストの実体とプレゼンテーションを生成し、エディタ画面に表示します。
     */
    @Override
    public void execute() {
        try {
            EntityStore store = AppContext.modelManager.getCurrentProject().doc;
            // A missing store or presentation is reported through ErrorHandler rather than a
            // dialog. Busy has not been raised at this point, but the finally block still clears
            // it.
            if (presentation == null || store == null) {
                ErrorHandler.reportError(
                        "impossible action.  CreateTextCommand#execute(): parameter error");
                return;
            }
            DiagramView.setBusy(true);
            try {
                if (useTransaction) {
                    store.beginTransaction();
                }

                SimpleDiagram sDia = new SimpleDiagram(store, diagram);
                store.add(presentation);
                // Text has no model element, so the presentation is linked with null.
                sDia.addPresentation(presentation, null);
                // The size is fixed before the default color is applied, and both happen before
                // the commit.
                fitPresentation((ILabelPresentation) presentation);
                presentation.setDefaultColor();

                if (useTransaction) {
                    store.commitTransaction();
                }
                if (AppContext.controlManager != null) {
                    AppContext.controlManager.notifyControls(notifyOnCreate);
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
                transactionFailed = true;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            generalFailed = true;
        } finally {
            DiagramView.setBusy(false);
        }
    }

    /**
     * With an image size, the text takes that width and height and auto-resize is turned off.
     * Otherwise auto-resize is turned on, left on, and the text is resized once. When called from
     * execute, the parameter and the field refer to the same presentation.
     */
    private void fitPresentation(ILabelPresentation presentation) {
        ImageSizeHelper img =
                new ImageSizeHelper(presentation);
        if (img.hasImageSize()) {
            presentation.setAutoResize(false);
            this.presentation.setWidth(img.getWidth());
            this.presentation.setHeight(img.getHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
        }
    }

    /**
     * コマンドがトランザクションに失敗したかどうかを返します。
     *
     * @return トランザクションに失敗した場合、trueを返します。
     */
    public boolean hasTransactionFailed() {
        return this.transactionFailed;
    }

    /**
     * True once execute's outer handler has shown any exception.
     */
    public boolean hasGeneralFailure() {
        return this.generalFailed;
    }
}
