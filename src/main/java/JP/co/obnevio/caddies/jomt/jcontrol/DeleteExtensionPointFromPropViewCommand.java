/*
 * Removes the extension points selected in the property window's extension point list from the
 * current project's model. When the selected component is an ExtensionPointComponent, execute
 * takes its selected points and removes each UExtensionPoint through its SimpleUml wrapper inside
 * one EntityStore transaction. A BadTransactionException is logged and shown and the transaction
 * is aborted. Any other exception aborts the transaction and is rethrown to the outer catch, which
 * logs the error and shows a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ExtensionPointComponent;
import unnamed.PropViewHolder;

/**
 * プロパティウィンドウから拡張ポイントを削除するコマンドです。
 */
public class DeleteExtensionPointFromPropViewCommand extends AbstractCommand {

	/**
	 * ロガー
	 */
    private static final Logger logger =
            LoggerFactory.getLogger(DeleteExtensionPointFromPropViewCommand.class);

    /**
     * DeleteExtensionPointFromPropViewCommandコンストラクタ。
     */
    public DeleteExtensionPointFromPropViewCommand() {
    }

    /**
     * 拡張ポイント削除コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            EntityStore entityStore =
                AppContext.modelManager.getCurrentProject().doc;
            PropViewHolder holder =
                AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().
                    getPropViewHolder();
            Component targetComponent = holder.getSelectedComponent();
            // A missing or different selected component ends the command without opening a
            // transaction.
            if (!(targetComponent instanceof ExtensionPointComponent)) {
                return;
            }

            ExtensionPointComponent comp = (ExtensionPointComponent) targetComponent;
            // No confirmation is asked here, so this single iterator is the one the removal loop
            // walks.
            Iterator exPointItr = comp.getSelectedExtensionPoints();
            try {
                entityStore.beginTransaction();
                // The store must be registered with SimpleUmlUtil before the wrappers are
                // obtained, and this happens after beginTransaction.
                SimpleUmlUtil.setEntityStore(entityStore);
                while (exPointItr.hasNext()) {
                    SimpleUmlUtil.getSimpleUml((UExtensionPoint) exPointItr.next()).remove();
                }
                // The commit is reached only if every selected point was removed; a failure
                // partway takes one of the abort paths below.
                entityStore.commitTransaction();
            } catch (BadTransactionException bte) {
                logger.error("error has occurred.", bte);
                MessageDialogs.showException(bte);
                entityStore.abortTransaction();
            } catch (Exception e) {
                // The transaction is aborted before rethrowing so that a failed removal does not
                // leave it open.
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }
}
