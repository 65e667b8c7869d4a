package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import unnamed.AbstractCommand;

/**
 * Redoes the last change (transaction) of the project's store that was undone.
 */
public class RedoCommand extends AbstractCommand {

    /**
     * Redoes the store's last undone transaction. It opens no transaction of its own.
     */
    @Override
    public void execute() {
        EntityStore store = getStore();
        if (store == null) {
            return;
        }
        store.redo();
        UndoCommand.closeRemovedDiagramViews(store);
        executed = true;
        setResult(0);
    }
}
