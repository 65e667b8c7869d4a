package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;

import unnamed.AbstractCommand;

/**
 * Removes from a store filled from the reference model what it still records of that model's
 * file: the file itself (so that the new project has none and is not saved over the reference
 * model) and the file's manage information (its save history).
 */
public class ClearReferenceModelInformationCommand extends AbstractCommand {

    /** The store to clear, or null for the store of the command's project. */
    private JomtEntityStore entityStore = null;

    /** Whether the command may ask the user; false when run by another command. */
    private boolean interactive = true;

    /**
     * @param entityStore the store to clear instead of the project's one
     */
    public void setEntityStore(JomtEntityStore entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * @param interactive false when the command must not ask the user anything
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected EntityStore getStore() {
        return entityStore != null ? entityStore : super.getStore();
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        store.setFileName(null);
        if (store instanceof JomtEntityStore) {
            ((JomtEntityStore) store).setModelManageInfo((ModelManageInfo) null);
        }
    }
}
