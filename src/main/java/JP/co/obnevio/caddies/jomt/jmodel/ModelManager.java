package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectExtentionElementsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectTailPresentationOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectTypeCommand;
import JP.co.obnevio.caddies.jomt.jsystem.StoreActionListener;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.io.IOException;
import java.util.Observable;

/**
 * Holds the current project: opens and saves it; {@link #setProject(Project)} with null closes it.
 * The program has one model manager, so the current project is also what the model utilities of
 * this package ({@link DefaultNamespaceProvider}, {@link StyleSupport}, {@link Hyperlink}) work on.
 * Observers are told when a project was opened (see {@link #notifyProjectOpened(String, String)}).
 */
public class ModelManager extends Observable {

    /** The current project of the program, or null when none is open. */
    private static Project project = null;

    /** Path of the reference model the current project was filled from, or null. */
    private String loadedModelPath = null;

    /**
     * @return the current project of the program, or null when none is open
     */
    static Project currentProject() {
        return project;
    }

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
        ModelManager.project = project;
    }

    /**
     * Reads the project file and makes it the current project; the observers are told (see
     * {@link #notifyProjectOpened(String, String)}). When the file cannot be read the current
     * project stays.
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
        Project opened = new Project(store);
        // As for a new project, the profiles are the opened project's (the default one added
        // when the file has none).
        JomtUtilities.ensureDefaultUMLProfile(store);
        correctModel(opened);
        // As for a new project, the editor window follows each change committed to the store.
        store.addActionListener(new StoreActionListener());
        setProject(opened);
        notifyProjectOpened(path, diagramName);
        return true;
    }

    /**
     * Runs the correction passes on a model read from a file (types, the order of tail
     * presentations, extension elements, includes); each pass checks the model's version and
     * history itself. The corrections are part of the opened file, not a step to undo; the
     * corrected model counts as one of the current model version.
     */
    private static void correctModel(Project opened) {
        CorrectModelCommand[] commands = { new CorrectTypeCommand(),
                new CorrectTailPresentationOrderCommand(), new CorrectExtentionElementsCommand(),
                new CorrectModelForIncludeCommand() };
        for (CorrectModelCommand command : commands) {
            command.setProject(opened);
            command.execute();
        }
        // The corrected model is of the current version; its history is kept.
        ModelManageInfo info = opened.doc.getModelManageInfo();
        if (info != null && info.getCurrentModelVersion() < JomtEntityStore.MODEL_VERSION) {
            ModelManageInfo corrected = new ModelManageInfo(JomtEntityStore.MODEL_VERSION);
            for (Object entry : info.getSortedVersionHistory()) {
                corrected.addVersionHistory(((String[]) entry)[0], ((String[]) entry)[1]);
            }
            opened.doc.setModelManageInfo(corrected);
        }
        opened.doc.discardAllEdits();
    }

    /**
     * Tells the observers that the project of the file was opened; the argument of their update
     * is the array {fileName, viewName}.
     *
     * @param fileName the project's file
     * @param viewName the view (diagram) to show, "" for none
     */
    public void notifyProjectOpened(String fileName, String viewName) {
        setChanged();
        notifyObservers(new String[] {fileName, viewName});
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
