/*
 * Removes the extend relationships selected in the property window's extend list from the current
 * project's model. execute acts only when the selected component is an ExtendComponent, and it
 * deletes only after SelectionChecker confirms the selection. Inside one transaction it registers
 * the store with SimpleUmlUtil and removes each UExtend through its SimpleUml wrapper. A
 * BadTransactionException is logged, shown and aborted in place; any other exception aborts the
 * transaction and is rethrown to the outer catch, which logs and shows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ExtendComponent;
import unnamed.PropViewHolder;

/**
 * プロパティウィンドウからExtendを削除するコマンドです。
 */
public class DeleteExtendFromPropViewCommand extends AbstractCommand {

	/**
	 * ロガー
	 */
    private static final Logger logger =
            LoggerFactory.getLogger(DeleteExtendFromPropViewCommand.class);

    /**
     * DeleteExtendFromPropViewCommandのコンストラクタ
     */
    public DeleteExtendFromPropViewCommand() {
    }

    /**
     * Extend削除コマンドを実行する。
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
            // A null selection or any other component type ends the command silently.
            if (!(targetComponent instanceof ExtendComponent)) {
                return;
            }

            UExtend extend = null;
            ExtendComponent comp = (ExtendComponent) targetComponent;
            Iterator extendItr = comp.getSelectedExtends();
            // The confirmation receives an iterator over the selection, which it may consume, so
            // the loop later asks the component again.
            if (!new SelectionChecker().confirmDeletion(extendItr)) {
                return;
            }

            try {
                entityStore.beginTransaction();
                // SimpleUmlUtil keeps the store it is given, so it must be set before getSimpleUml
                // is called in the loop.
                SimpleUmlUtil.setEntityStore(entityStore);
                // This fresh iterator is needed because the one passed to confirmDeletion cannot
                // be relied on to still be at its start.
                extendItr = comp.getSelectedExtends();
                while (extendItr.hasNext()) {
                    extend = (UExtend) extendItr.next();
                    SimpleUmlUtil.getSimpleUml(extend).remove();
                }
                entityStore.commitTransaction();
            } catch (BadTransactionException be) {
                logger.error("error has occurred.", be);
                MessageDialogs.showException(be);
                entityStore.abortTransaction();
            } catch (Exception e) {
                // Aborting here keeps a failed removal from leaving the transaction open before
                // the error reaches the outer handler.
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }
}
