/*
 * Deletes the properties selected in the property window's property list from the current
 * project's model. getSelectedProperties returns the component's selected items, or null when the
 * selected component is not a PropertyComponent. execute calls it once for the SelectionChecker
 * confirmation and again for the removal loop inside an EntityStore transaction. An association
 * end removes its whole association, a port removes the port itself, and other properties are left
 * in place.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.PropertyComponent;

/**
 * プロパティウィンドウからプロパティを削除するコマンドです。
 */
public class DeletePropertyFromPropViewCommand extends AbstractCommand {

    /**
     * プロパティ削除コマンドの実行
     */
    @Override
    public void execute() {
        try {
            EntityStore entityStore =
                AppContext.modelManager.getCurrentProject().doc;

            Iterator propItr = getSelectedProperties();
            // Null here means the selected component is not a PropertyComponent, so there is
            // nothing to delete.
            if (propItr == null) {
                return;
            }
            // This iterator may be consumed by the confirmation, which is why the selection is
            // read again inside the transaction.
            if (!new SelectionChecker().confirmDeletion(propItr)) {
                return;
            }

            try {
                entityStore.beginTransaction();
                // The store is registered with SimpleUmlUtil after beginTransaction so that the
                // wrappers created below act on it.
                SimpleUmlUtil.setEntityStore(entityStore);
                propItr = getSelectedProperties();
                while (propItr.hasNext()) {
                    UProperty property = (UProperty) propItr.next();
                    // For an association end, removing the end alone is not done; the owning
                    // association is removed instead. So two selected ends of one association both
                    // lead to that association.
                    if (property instanceof UAssociationEnd) {
                        SimpleUmlUtil.getSimpleUml(
                                ((UAssociationEnd) property).getAssociation()).remove();
                    } else if (property instanceof UPort) {
                        SimpleUmlUtil.getSimpleUml((UPort) property).remove();
                    }
                }
                entityStore.commitTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                entityStore.abortTransaction();
            } catch (Exception e) {
                // The transaction is aborted before rethrowing, and the outer catch then shows the
                // error.
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * プロパティウィンドウで選択されている属性（プロパティ）を取得します。
     */
    protected Iterator getSelectedProperties() {
        Component comp =
            AppContext.viewManager.getMainFrame().getPropertyView()
                .getPropertyViewPanel().getPropViewHolder()
                .getSelectedComponent();
        // Any other component, including null, gives null, which execute treats as nothing to
        // delete.
        if (comp instanceof PropertyComponent) {
            return ((PropertyComponent) comp).getSelectedProperties();
        } else {
            return null;
        }
    }

}
