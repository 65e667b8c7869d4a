package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.IOException;

/**
 * Holds the current project: opens and saves it; {@link #setProject(Project)} with null closes it.
 */
public class ModelManager {

    private Project project = null;

    /** Path of the reference model the current project was filled from, or null. */
    private String loadedModelPath = null;

    /**
     * @return the current project, or null when none is open
     */
    public Project getCurrentProject() {
        return project;
    }

    /**
     * Makes the project the current one; null closes the current project.
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Reads the project file and makes it the current project. When the file cannot be read the
     * current project stays.
     *
     * @param path the project file
     * @param diagramName the diagram to show once the project is open, "" for none; the views
     *            show it
     * @return whether the project was opened
     */
    public boolean openProject(String path, String diagramName) {
        JomtEntityStore store = new JomtEntityStore();
        if (!store.load(path)) {
            return false;
        }
        setProject(new Project(store));
        return true;
    }

    /**
     * Writes the current project to the file, which becomes its file.
     *
     * @throws IOException when the file cannot be written
     */
    public void saveProject(String path) throws IOException {
        project.doc.save(path);
    }

    /**
     * Records the reference model the current project was filled from.
     */
    public void setLoadedModelPath(String path) {
        loadedModelPath = path;
    }
}
