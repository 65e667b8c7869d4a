/*
 * Removes the generalizations selected in the property window's generalization or
 * generalization-set list from the current project's model. execute first copies the selection
 * into a set with collectSelectedElements and asks SelectionChecker to confirm it. It then passes
 * the set to deleteGeneralizations, which removes each UGeneralization through its SimpleUml
 * wrapper inside one EntityStore transaction. Collecting into a set lets the same elements serve
 * both the confirmation and the deletion without reading the selection twice.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.GeneralizationComponent;
import unnamed.GeneralizationSetComponent;
import unnamed.PropViewHolder;

/**
 * プロパティウィンドウから汎化を削除するコマンドです。
 */
public class DeleteGeneralizationFromPropViewCommand extends AbstractCommand {
	/**
	 * 	ロガー
	 */
    private static final Logger logger =
            LoggerFactory.getLogger(DeleteGeneralizationFromPropViewCommand.class);

    /**
     * コンストラクタです。
     */
    public DeleteGeneralizationFromPropViewCommand() {
    }

    /**
     * このコマンドを実行します。
     */
    @Override
    public void execute() {
        // Any other selected component yields an empty set rather than null, so the calls below
        // need no null check.
        Set modelElements = collectSelectedElements();

        // The set can produce a second iterator, so the confirmation consuming this one does not
        // affect the deletion.
        if (!new SelectionChecker().confirmDeletion(modelElements.iterator())) {
            return;
        }

        try {
        	// Exceptions escaping deleteGeneralizations are shown in a dialog.
        	deleteGeneralizations(modelElements);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * UMLモデルから汎化の削除を行います。
     *
     * @param modelElements 削除対象のSet（汎化要素）
     */
    protected void deleteGeneralizations(Set modelElements) {
        EntityStore entityStore =
            AppContext.modelManager.getCurrentProject().doc;
        try {
            entityStore.beginTransaction();
            SimpleUmlUtil.setEntityStore(entityStore);
            for (Iterator it = modelElements.iterator(); it.hasNext();) {
            	Object m = it.next();
            	// Elements that are not UGeneralization are skipped rather than cast, so the set
            	// may hold other objects.
            	if ( m instanceof  UGeneralization ) {
            		SimpleUmlUtil.getSimpleUml(
            				(UGeneralization) m).remove();
            	}
            }
            entityStore.commitTransaction();
        } catch (BadTransactionException bte) {
            // A transaction failure is logged, shown and aborted; other exceptions are not caught
            // here and go to the caller.
            logger.error("error has occurred.", bte);
            MessageDialogs.showException(bte);
            entityStore.abortTransaction();
        }
    }

    /**
     * PropertyViewのコンポーネントからModelElementのSetを生成します。
     *
     * @return ModelElementのSetを返します。
     */
    private Set collectSelectedElements() {
        PropViewHolder holder =
                AppContext.viewManager.getMainFrame().getPropertyView().getPropertyViewPanel().getPropViewHolder();
        Component targetComponent = holder.getSelectedComponent();

        Set modelElements = new HashSet();
        // The component must be one of the two generalization list kinds; otherwise the empty set
        // is returned.
        if (!(targetComponent instanceof GeneralizationComponent) &&
        		!(targetComponent instanceof GeneralizationSetComponent)) {
            return modelElements;
        }

        Iterator depItr = null;
        // Both component kinds provide getSelectedGeneralizations, and the branch only selects the
        // cast.
        if (targetComponent instanceof GeneralizationComponent) {
            GeneralizationComponent comp = (GeneralizationComponent) targetComponent;
            depItr = comp.getSelectedGeneralizations();
        } else if(targetComponent instanceof GeneralizationSetComponent) {
        	GeneralizationSetComponent comp
        		= (GeneralizationSetComponent) targetComponent;
        	depItr = comp.getSelectedGeneralizations();
        }

        // After the check above, depItr is assigned in one of the two branches, so this loop
        // always has an iterator.
        while (depItr.hasNext()) {
            modelElements.add(depItr.next());
        }

        return modelElements;
    }
}
