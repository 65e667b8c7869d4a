/*
 * Creates a note on a diagram. execute makes a new comment annotating the diagram's parent, adds
 * the supplied note presentation to the store and to the diagram, sizes it, and refreshes the
 * comment. The note presentation and diagram must be set before execute; the name and the notify
 * flag are optional. When useTransaction is set, the work runs in a store transaction that is
 * aborted on failure. The outcome is exposed through setResult, getFailed and getErrorOccurred.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * ノート生成アクションクラス
 */
public class CreateNoteCommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger(CreateNoteCommand.class);
    /** ノートプレゼンテーション */
    private INotePresentation notePresentation = null;
    /** 対象図エンティティ */
    private UDiagram diagram;
    /** 編集終了時に通知を行うか? */
    private boolean notifyOnFinish = false;
    /** 生成されたコメント */
    private UComment comment;
    /**
     * Optional name; when null, setName is not called.
     */
    private String noteName = null;
    /**
     * Set only when a BadTransactionException occurs.
     */
    private boolean failed = false;
    /**
     * Set when an exception reaches the outer handler.
     */
    private boolean errorOccurred = false;

    /**
     * Noteの名前を設定します。 特に設定しない場合は null に設定してください。
     * 
     * @param name
     */
    public void setNoteName(String name) {
        noteName = name;
    }

    /**
     * 生成されたコメントを返します。
     * 
     * 
     * @return comment
     */
    public UComment getComment() {
        return comment;
    }

    /**
     * ノートプレゼンテーションを設定します。
     *
     * @param nodePresentation
     *            ノートプレゼンテーション
     */
    public void setNotePresentation(INotePresentation nodePresentation) {
        this.notePresentation = nodePresentation;
    }

    /**
     * 編集終了時に通知を行うかを設定します。
     *
     * @param notify
     *            true の場合は通知を行う
     */
    public void setNotifyOnFinish(boolean notify) {
        notifyOnFinish = notify;
    }

    /**
     * 対象図エンティティを設定します。
     * 
     *
     * @param diagram
     *            対象図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        try {
            EntityStore store = AppContext.modelManager.getCurrentProject().doc;
            // A missing presentation or store is reported and execute returns early without a
            // result; the outer finally still clears the busy flag.
            if (notePresentation == null || store == null) {
                ErrorHandler
                        .reportError("impossible action.  CreateNoteCommand#execute(): parameter error");
                return;
            }

            // SimpleUmlUtil is pointed at the current store before any Simple wrapper is used.
            SimpleUmlUtil.setEntityStore(store);

            try {
                try {
                    // The busy flag is cleared in the outer finally on every path.
                    DiagramView.setBusy(true);

                    if (useTransaction) {
                        store.beginTransaction();
                    }
                    SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil
                            .getSimpleUml(diagram);
                    SimpleComment simpleComment = new SimpleComment(store);

                    // The comment annotates the diagram's parent element, not the diagram itself.
                    comment = simpleComment.createComment(null);
                    simpleComment.addAnnotatedElement(simpleDiagram.getParent());
                    if (noteName != null) {
                        // note の名前を設定
                        simpleComment.setName(noteName);
                    }

                    // The presentation is added to the store before it is linked to the comment on
                    // the diagram and given default colours.
                    store.add(notePresentation);
                    simpleDiagram.addPresentation(notePresentation, comment);
                    notePresentation.setDefaultColor();

                    applyLabelSize((ILabelPresentation) notePresentation);

                    ModelRefresher.refresh(comment);

                    // Commit comes before controls are notified; result 0 marks success.
                    if (useTransaction) {
                        store.commitTransaction();
                    }
                    if (AppContext.controlManager != null) {
                        AppContext.controlManager.notifyControls(notifyOnFinish);
                    }
                    setResult(0);

                } catch (BadTransactionException ex) {
                    logger.error("error has occurred.", ex);
                    MessageDialogs.showException(ex);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    failed = true;
                    setResult(1);
                } catch (IllegalModelTypeException ex) {
                    logger.error("error has occurred.", ex);
                    MessageDialogs.showException(ex);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    setResult(1);
                } catch (Exception ex) {
                    // Other exceptions abort the transaction and are rethrown to the outer
                    // handler, which shows them, sets errorOccurred and sets result 1.
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    setResult(1);
                    throw ex;
                }
            } finally {
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            errorOccurred = true;
            setResult(1);
        } finally {
            DiagramView.setBusy(false);
        }
    }

    /**
     * When ImageSizeHelper reports an image size, auto-resize is turned off and that size is
     * applied; otherwise the label auto-resizes and resize fits it to its content.
     */
    private void applyLabelSize(ILabelPresentation presentation) {
        ImageSizeHelper helper = new ImageSizeHelper(presentation);
        if (helper.hasImageSize()) {
            presentation.setAutoResize(false);
            presentation.setWidth(helper.getWidth());
            presentation.setHeight(helper.getHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
        }
    }

    /**
     * トランザクションに失敗していた場合は true を返します。
     *
     * @return true if failed
     */
    public boolean getFailed() {
        return failed;
    }

	/**
	 * 実行中に例外が発生した場合は true を返します。
	 *
	 * @return true if an error occurred
	 */
	public boolean getErrorOccurred() {
		return errorOccurred;
	}
}
