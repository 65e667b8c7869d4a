package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * State kept for the model open in this session.
 */
public class ModelSession {

    private static final ModelSession INSTANCE = new ModelSession();

    private ModelSession() {
    }

    public static ModelSession getInstance() {
        return INSTANCE;
    }

    /**
     * Tells everything that shows the open project's model that it changed (e.g. after its ids
     * were given anew): every model element of the project's store and its presentations notify
     * their observers. Does nothing while no project is open.
     */
    public void refresh() {
        Project project = AppContext.modelManager == null ? null
                : AppContext.modelManager.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        for (Object entity : project.doc.getAllEntities()) {
            if (entity instanceof UModelElement) {
                ModelRefresher.refresh((UModelElement) entity);
            }
        }
    }
}
