/*
 * Removes the relationships selected in the property window's ER relationship list from the
 * current project's model. execute returns unless the selected component is an
 * ERRelationshipComponent, then asks SelectionChecker for confirmation. After that it opens a
 * transaction, registers the store with SimpleUmlUtil, removes each selected URelationship through
 * its SimpleUml wrapper and commits.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ERRelationshipComponent;
import unnamed.PropViewHolder;

/**
 * プロパティウィンドウからER関連削除コマンド
 */
public class DeleteERRelationshipFromPropViewCommand extends AbstractCommand {

    // 実行
    @Override
    public void execute() {
        try {
            EntityStore entityStore =
                AppContext.modelManager.getCurrentProject().doc;
            PropViewHolder holder =
                AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().
                    getPropViewHolder();
            Component component = holder.getSelectedComponent();

            if (!(component instanceof ERRelationshipComponent)) {
                return;
            }

            ERRelationshipComponent comp = (ERRelationshipComponent) component;
            // This iterator is consumed by the confirmation check, so the removal loop below gets
            // its own.
            Iterator relItr = comp.getSelectedRelationships();
            if (!new SelectionChecker().confirmDeletion(relItr)) {
                return;
            }

            try {
                entityStore.beginTransaction();
                // The store is registered after the transaction begins so that the wrappers
                // created in the loop work on the current project.
                SimpleUmlUtil.setEntityStore(entityStore);
                relItr = comp.getSelectedRelationships();
                while (relItr.hasNext()) {
                    SimpleUmlUtil.getSimpleUml((URelationship) relItr.next()).remove();
                }
                entityStore.commitTransaction();
            } catch (Exception e) {
                // The error is shown and the transaction aborted. Nothing is rethrown, so the
                // outer catch does not show the same error again.
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);

        }
    }
}
