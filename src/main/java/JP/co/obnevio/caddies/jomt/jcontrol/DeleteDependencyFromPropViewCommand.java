/*
 * Removes the dependencies selected in the property window's dependency, usage, abstraction or
 * realization list from the current project's model. execute reads the selected component from the
 * property view holder and asks SelectionChecker for confirmation. It then opens a transaction on
 * the project's EntityStore, registers that store with SimpleUmlUtil and removes each selected
 * UDependency through its SimpleUml wrapper. getComponentItems picks the getter that matches the
 * component kind and is called twice, once for the confirmation and once for the removal loop.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DependencyComponent;
import unnamed.IteratorSource;
import unnamed.PropViewHolder;
import unnamed.UsageComponent;
import unnamed.AbstractionComponent;
import unnamed.RealizationComponent;

/**
 * プロパティウィンドウから依存を削除するコマンドです。
 */
public class DeleteDependencyFromPropViewCommand extends AbstractCommand {

    /**
     * ディフォルトコンストラクタ
     */
    public DeleteDependencyFromPropViewCommand() {
    }

    private static final Logger logger =
        LoggerFactory.getLogger(DeleteDependencyFromPropViewCommand.class);

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            EntityStore entityStore =
                AppContext.modelManager.getCurrentProject().doc;
            PropViewHolder holder =
                AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().
                    getPropViewHolder();
            Component component = holder.getSelectedComponent();
            // Any other selected component, including null, ends the command before the model is
            // touched.
            if (!((component instanceof DependencyComponent) ||
                (component instanceof UsageComponent) ||
                (component instanceof AbstractionComponent) ||
                (component instanceof RealizationComponent))) {
                return;
            }

            // This first iterator goes to the confirmation check, which may advance it, so it is
            // not reused for deletion.
            Iterator depItr = getComponentItems((IteratorSource) component);
            if (!new SelectionChecker().confirmDeletion(depItr)) {
                return;
            }

            try {
                entityStore.beginTransaction();
                // SimpleUmlUtil has to know the store before getSimpleUml builds wrappers, so this
                // call sits after beginTransaction and before the loop.
                SimpleUmlUtil.setEntityStore(entityStore);
                // A fresh iterator over the same selection is taken because the first one was
                // handed to SelectionChecker.
                depItr = getComponentItems((IteratorSource) component);
                // Each element is cast to UDependency, so an element of another type throws here
                // and takes the generic abort path below.
                while(depItr != null && depItr.hasNext()) {
                    SimpleUmlUtil
                        .getSimpleUml((UDependency) depItr.next()).remove();
                }
                entityStore.commitTransaction();
            } catch (BadTransactionException bte) {
                // A transaction failure is logged and shown first, and the transaction is then
                // aborted without rethrowing.
                logger.error("error has occurred.", bte);
                MessageDialogs.showException(bte);
                entityStore.abortTransaction();
            } catch (Exception e) {
                // Aborting before rethrowing leaves no open transaction; the outer catch then logs
                // the error and shows it.
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }

    /**
     * 選択コンポーネントから削除対象の依存を取得します。
     * @param component 選択コンポーネント
     * @return 依存のイテレータ
     */
    private Iterator getComponentItems(IteratorSource component) {
        if (component instanceof DependencyComponent) {
            return ((DependencyComponent) component).getSelectedDependencies();
        } else if (component instanceof UsageComponent) {
            return ((UsageComponent) component).getSelectedUsages();
        } else if (component instanceof AbstractionComponent) {
            return ((AbstractionComponent) component).getSelectedAbstractions();
        } else if (component instanceof RealizationComponent) {
            return ((RealizationComponent) component).getSelectedRealizations();
        }
        // Null is only reached for a component of none of the four kinds, which execute has
        // already rejected.
        return null;
    }
}
