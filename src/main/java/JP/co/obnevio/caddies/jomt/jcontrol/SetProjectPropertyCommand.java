package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontSupport;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import unnamed.AbstractCommand;

/**
 * Sets the properties the project keeps in the style map of its root model, and takes them into
 * the project (see {@link Project#syncProperty()}). With the argument "new" (a project just
 * created) a project whose template gave it no project font gets the program's default font as
 * its project font; without it the project only takes in the properties its root model holds.
 */
public class SetProjectPropertyCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Object root = store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        if ("new".equals(argumentString) && root instanceof UModel
                && FontSupport.getProjectFont(store) == null) {
            EntityStore.markModified((UModel) root);
            StyleSupport.setJFontAsProjectDefault((UModel) root,
                    FontConverter.toJFont(FontUtil.getDefaultFont()));
        }
        Project project = context != null ? context : AppContext.modelManager.getCurrentProject();
        if (project != null && project.doc == store) {
            project.syncProperty();
        }
    }
}
