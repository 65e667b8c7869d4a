package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.change_vision.jude.api.inf.model.IElement;

/**
 * Access of the API to the project the program has open.
 */
public class ProjectAccessorWrapper {

    /**
     * @param element an API element
     * @return whether the element belongs to the open project, so the API may edit it
     */
    public boolean isEditable(IElement element) {
        Project project = AppContext.modelManager.getCurrentProject();
        return project != null && element instanceof UElementHolder
                && project.doc.contains(((UElementHolder) element).getUElement());
    }
}
