package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * Controls the editor's work on the current project.
 */
public class Controller {

    /** The project the editor works on, or null before one is set. */
    private Project project;

    /**
     * Makes the project the one the editor works on.
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Marks the current project as changed or unchanged since it was last saved. The flag is the
     * one its store keeps (see {@link JP.co.obnevio.caddies.golf.model.EntityStore#isModified()}).
     * Does nothing while no project is set.
     */
    public void setModified(boolean modified) {
        if (project == null) {
            return;
        }
        project.doc.setModified(modified);
    }
}
