/*
 * Removes required interfaces from the port shown in the property window by deleting the port's
 * usage dependencies on the interfaces selected in the required interface list. execute first gets
 * the port from the holder's model element and the interface list from the selected component. It
 * returns early when either is missing or the list is empty, then asks SelectionChecker to
 * confirm. Inside one EntityStore transaction, removeUsages walks the port's client dependencies
 * and removes each usage whose first supplier is among the selected interfaces. isUsageDependency
 * filters those dependencies by type and stereotype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.PropViewHolder;
import unnamed.RequiredInterfaceComponent;

/**
 * 必要インターフェイス削除コマンド。プロパティウィンドウで選択されている
 * ポートから必要インターフェイスを削除します。
 */
public class DeleteRequiredInterfaceFromPropViewCommand extends AbstractCommand {

    /**
     * 必要インターフェイス削除コマンドの実行
     */
    @Override
    public void execute() {
        try {
            // The port comes from the holder's model element, not from the selected component.
            UPort port = getSelectedPort();
            if (port == null) {
                return;
            }
            List requires = getSelectedInterfaces();
            // Both null and empty lists end the command before confirmation or any transaction.
            if (requires == null || requires.isEmpty()) {
                return;
            }
            // Because the selection is a List, this iterator is separate from the list itself,
            // which is passed unchanged to removeUsages.
            if (!new SelectionChecker().confirmDeletion(requires.iterator())) {
                return;
            }
            EntityStore entityStore =
                AppContext.modelManager.getCurrentProject().doc;
            try {
                entityStore.beginTransaction();
                // SimpleUmlUtil must hold this store before removeUsages obtains wrappers for the
                // dependencies.
                SimpleUmlUtil.setEntityStore(entityStore);
                removeUsages(port, requires);
                entityStore.commitTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                entityStore.abortTransaction();
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * リストで指定されたＵＯｂｊｅｃｔとの使用依存を削除する。
     *
     * @param port    ポート
     * @param usages  削除対象のインターフェイスのリスト
     */
    private void removeUsages(UPort port, List usages) {
        UDependency usage = null;
        // The loop walks a fixed array instead of the port's live dependency collection, which the
        // removals may change.
        Object [] dependencyArray = port.getClientDependencys().toArray();
        for (int i = 0; i < dependencyArray.length; i++) {
            usage = (UDependency)dependencyArray[i];
            // Dependencies that are not usages, such as other kinds of client dependency, are
            // kept.
            if (!isUsageDependency(usage)) {
                continue;
            }
            // Only the first supplier is compared. For example, a usage whose suppliers are [A, B]
            // is removed when A is selected, but not when only B is selected.
            if (usages.contains(usage.getSupplier().get(0))) {
                SimpleUmlUtil.getSimpleUml(usage).remove();
            }
        }
    }

    /**
     * 対象が使用依存か否かを返す。
     *
     * @param    dependency    対象となる依存
     * @return    対象が使用依存の場合にはｔｒｕｅ
     *            それ以外の場合にはｆａｌｓｅ
     */
    protected boolean isUsageDependency(UDependency dependency) {
        // A dependency counts as a usage only if it is a UUsage instance and StereotypeUtil also
        // reports the usage stereotype; either check failing returns false.
        if (!(dependency instanceof UUsage)
            || !StereotypeUtil.isUsage(dependency)) {
            return false;
        }
        return true;
    }

    /**
     * プロパティウィンドウで選択されているポートを取得します。
     */
    protected UPort getSelectedPort() {
        PropViewHolder holder =
            AppContext.viewManager.getMainFrame().getPropertyView()
                .getPropertyViewPanel().getPropViewHolder();
        // Any model element other than a UPort, including null, makes execute stop.
        if (!(holder.getModelElement() instanceof UPort)) {
            return null;
        }
        return (UPort) holder.getModelElement();
    }

    /**
     * プロパティウィンドウで選択されているインターフェイスを取得します。
     */
    protected List getSelectedInterfaces() {
        PropViewHolder holder =
            AppContext.viewManager.getMainFrame().getPropertyView()
                .getPropertyViewPanel().getPropViewHolder();
        // The selected component is cast without a type check, so it is expected to be a
        // RequiredInterfaceComponent whenever this command runs.
        RequiredInterfaceComponent rcomp =
            (RequiredInterfaceComponent) holder.getSelectedComponent();
        return rcomp.getSelectedInterfaces();
    }
}
