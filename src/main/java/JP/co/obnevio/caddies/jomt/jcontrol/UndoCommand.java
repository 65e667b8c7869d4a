package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import unnamed.AbstractCommand;

/**
 * Undoes the last change (transaction) of the project's store.
 */
public class UndoCommand extends AbstractCommand {

    /**
     * Undoes the store's last transaction. It opens no transaction of its own.
     */
    @Override
    public void execute() {
        EntityStore store = getStore();
        if (store == null) {
            return;
        }
        store.undo();
        executed = true;
        setResult(0);
    }
}
