package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.File;

import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontSupport;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

/**
 * One open project: its store, whose root model is registered under
 * {@link JomtEntityStore#PROJECT_MODEL}, its file name (the store's) and the counters that number
 * the default names of new elements.
 */
public class Project {

    /** Extension of project files. */
    public static final String FILE_EXTENTION = ".jomt";

    /** Extension of project files of the current format. */
    public static final String FILE_EXTENTION_ASTA = ".jomtx";

    /** Extension of mind-map project files. */
    public static final String FILE_EXTENTION_JUTH = ".jomtm";

    /** File name of a project that was never saved. */
    private static final String NO_TITLE = "no_title";

    /** The project's store. */
    public JomtEntityStore doc;

    /** The project font, or null before one is set. */
    public java.awt.Font projectFont = null;

    public int actionStateNum = 0;

    public int activityDiagramNum = 0;

    public int activityParameterNodeNum = 0;

    public int classDiagramNum = 0;

    public int collaborationDiagramNum = 0;

    public int componentDiagramNum = 0;

    public int compositeStructureDiagramNum = 0;

    public int dataFlowDiagramNum = 0;

    public int deploymentDiagramNum = 0;

    public int dfdDataFlowNum = 0;

    public int erDiagramNum = 0;

    public int matrixDiagramNum = 0;

    public int methodNum = 0;

    public int mindMapNum = 0;

    public int objectFlowStateNum = 0;

    public int packageNum = 0;

    public int requirementNum = 0;

    public int requirementTableNum = 0;

    public int stateChartDiagramNum = 0;

    public int subactivityStateNum = 0;

    public int subsystemNum = 0;

    public int timingDiagramNum = 0;

    public int traceabilityMapNum = 0;

    public int useCaseDiagramNum = 0;

    /**
     * A new, untitled project: a new store holding a root model named after the file.
     */
    public Project() {
        doc = new JomtEntityStore();
        doc.setFileName(NO_TITLE);
        UModel root = new UModelImp();
        root.setNameString(NO_TITLE);
        doc.add(root);
        doc.setRoot(JomtEntityStore.PROJECT_MODEL, root);
    }

    /**
     * A project on an existing store.
     */
    public Project(JomtEntityStore doc) {
        this.doc = doc;
    }

    /**
     * Empties the store's undo and redo history.
     */
    public void clearAllUndoableEdit() {
        doc.discardAllEdits();
    }

    /**
     * Ends the setting up of the project: what was done so far cannot be undone, and the project
     * counts as unchanged.
     */
    public void finalizeProject() {
        clearAllUndoableEdit();
        doc.setModified(false);
    }

    /**
     * Takes the project font from the style map of the root model, where SetProjectFontCommand
     * keeps it as "font.name", "font.style" and "font.size" (else as one {@link StyleSupport#FONT}
     * value, "family-STYLE-size"); without one the project has no font of its own (null).
     */
    public void syncProperty() {
        JFont font = FontSupport.getProjectFont(doc);
        projectFont = font == null ? null : FontConverter.toFontSpec(font);
    }

    /**
     * @return whether the project's file exists and cannot be written
     */
    public boolean isReadOnlyMode() {
        String fileName = doc.getFileName();
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        return file.exists() && !file.canWrite();
    }
}
