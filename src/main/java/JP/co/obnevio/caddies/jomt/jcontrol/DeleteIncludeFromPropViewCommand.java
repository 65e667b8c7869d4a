/*
 * Removes the include relationships selected in the property window's include list from the
 * current project's model. execute acts only when the selected component is an IncludeComponent,
 * and it deletes only after SelectionChecker confirms the selection. Inside one EntityStore
 * transaction it registers the store with SimpleUmlUtil and removes each UInclude through its
 * SimpleUml wrapper. A BadTransactionException is logged, shown and aborted in place. Any other
 * exception aborts the transaction and is rethrown to the outer catch, which logs it and shows a
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.IncludeComponent;
import unnamed.PropViewHolder;

/**
 * プロパティウィンドウのｉｎｃｌｕｄｅ要素を削除するコマンドです。
 */
public class DeleteIncludeFromPropViewCommand extends AbstractCommand {

	/**
	 * ロガー
	 */
	private static final Logger logger =
            LoggerFactory.getLogger(DeleteIncludeFromPropViewCommand.class);

	/**
	 * DeleteIncludeFromPropViewCommandのコンストラクタ。
	 */
    public DeleteIncludeFromPropViewCommand() {
    }

    /**
     * ｉｎｃｌｕｄｅ要素削除コマンドを実行する。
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
            // A null selection or another component type ends the command without any change.
            if (!(targetComponent instanceof IncludeComponent)) {
                return;
            }

            UInclude include = null;
        	IncludeComponent comp = (IncludeComponent) targetComponent;
        	Iterator includeItr = comp.getSelectedIncludes();
            // The iterator given to the confirmation may be consumed, so the loop fetches the
            // selection again after the transaction starts.
            if (!new SelectionChecker().confirmDeletion(includeItr)) {
                return;
            }

            try {
            	entityStore.beginTransaction();
                // SimpleUmlUtil must hold this store before getSimpleUml is called for each
                // include.
                SimpleUmlUtil.setEntityStore(entityStore);
            	includeItr = comp.getSelectedIncludes();
            	while (includeItr.hasNext()) {
            		include = (UInclude) includeItr.next();
            		SimpleUmlUtil.getSimpleUml(include).remove();
            	}
            	entityStore.commitTransaction();
            } catch (BadTransactionException be) {
                logger.error("error has occurred.", be);
                MessageDialogs.showException(be);
                entityStore.abortTransaction();
            } catch (Exception e) {
            	// Aborting first ensures the transaction is closed before the error is rethrown to
            	// the outer handler.
            	entityStore.abortTransaction();
            	throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }
}
