package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.SwingUtilities;

import unnamed.DefaultViewSettings;

/**
 * Controls the editor's work on the current project. It observes the model manager: a project
 * opened there becomes the project the editor works on (see {@link #update(Observable, Object)}).
 */
public class Controller implements Observer {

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

    /**
     * @return true when the user works in the project tree: the component that last held the
     *         keyboard focus lies in the editor window's structure or hierarchy tab
     */
    public boolean isProjectViewActive() {
        EditorView mainFrame = getMainFrame();
        if (mainFrame == null || mainFrame.getStructureTab() == null) {
            return false;
        }
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner();
        return focused != null
                && (SwingUtilities.isDescendingFrom(focused, mainFrame.getStructureTab())
                        || mainFrame.getHierarchyTab() != null && SwingUtilities
                                .isDescendingFrom(focused, mainFrame.getHierarchyTab()));
    }

    /**
     * The elements a command run on the current selection works on. In the project tree (the
     * active view, or the only one while no diagram is open) these are the selected model
     * elements. On a diagram they are the models of the selected
     * presentations, or the presentation itself where it shows no model; note anchors are left
     * out (see {@link #getSelectedNoteAnchors(String)}). When the argument names the diagram
     * itself ("DeleteDiagramFromDgm", "DeleteFromThumbnail"), the current diagram is the one
     * element.
     *
     * @param argument the command's argument string, or null
     * @return a new set, empty when nothing is selected
     */
    public Set getSelectedModels(String argument) {
        Set models = new LinkedHashSet();
        DiagramView view = getCurrentDiagramView();
        // With no diagram open, the project tree is the only selection there is.
        if (isProjectViewActive() || view == null && getMainFrame() != null) {
            models.addAll(getMainFrame().getSelectedModels());
            return models;
        }
        if (view == null) {
            return models;
        }
        if (namesDiagram(argument)) {
            if (view.getDiagram() != null) {
                models.add(view.getDiagram());
            }
            return models;
        }
        for (IUPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof INoteAnchorPresentation) {
                continue;
            }
            models.add(presentation.getModel() != null ? presentation.getModel() : presentation);
        }
        return models;
    }

    /**
     * @param argument the command's argument string, or null
     * @return the note anchors among the selected presentations of the project tree or the
     *         current diagram; empty when the argument names the diagram itself
     */
    public List getSelectedNoteAnchors(String argument) {
        List<IUPresentation> selected;
        if (isProjectViewActive()) {
            selected = getMainFrame().getSelectedPresentations();
        } else if (getCurrentDiagramView() != null && !namesDiagram(argument)) {
            selected = Arrays.asList(getCurrentDiagramView().getSelectedPresentations());
        } else {
            selected = Collections.emptyList();
        }
        List anchors = new ArrayList();
        for (IUPresentation presentation : selected) {
            if (presentation instanceof INoteAnchorPresentation) {
                anchors.add(presentation);
            }
        }
        return anchors;
    }

    /**
     * @return the submachine states of the project whose submachine is a selected state machine
     *         or the state machine of a selected state chart diagram; a new list
     */
    public List getSubmachineStates() {
        Set machines = new HashSet();
        for (Object model : getSelectedModels(null)) {
            if (model instanceof UStateChartDiagram) {
                machines.add(((UStateChartDiagram) model).getStateMachine());
            } else if (model instanceof UStateMachine) {
                machines.add(model);
            }
        }
        List states = new ArrayList();
        if (machines.isEmpty() || project == null || project.doc == null) {
            return states;
        }
        for (Object entity : project.doc.getAllEntities()) {
            if (entity instanceof USubmachineState
                    && machines.contains(((USubmachineState) entity).getSubmachine())) {
                states.add(entity);
            }
        }
        return states;
    }

    /**
     * @return the first model element among the selected models (see
     *         {@link #getSelectedModels(String)}), or null when none is selected
     */
    public UModelElement getSelectedElement() {
        for (Object model : getSelectedModels(null)) {
            if (model instanceof UModelElement) {
                return (UModelElement) model;
            }
        }
        return null;
    }

    /**
     * Turns off (true) or back on (false) the redrawing of the views while a change is committed
     * (see {@link #pauseRendering()}); the trees still follow the change, and the views are
     * redrawn once it is back on. Each true must be paired with a false.
     */
    public void setSuppressUpdate(boolean suppress) {
        if (suppress) {
            pauseRendering();
        } else {
            resumeRendering();
        }
    }

    /**
     * Starts the switch to another project: the windows show the wait cursor and the views are
     * not redrawn until {@link #endProjectSwitch()}, which each call must be paired with.
     */
    public void beginProjectSwitch() {
        if (AppContext.viewManager == null) {
            return;
        }
        AppContext.viewManager.beginBusy();
        AppContext.viewManager.lockUpdate();
    }

    /**
     * Ends the switch begun by {@link #beginProjectSwitch()}: the views are redrawn once and the
     * windows get their default cursor back.
     */
    public void endProjectSwitch() {
        if (AppContext.viewManager == null) {
            return;
        }
        AppContext.viewManager.unlockUpdate();
        AppContext.viewManager.endBusy();
    }

    /**
     * Stops the redrawing of the views during a long task (e.g. an export) until
     * {@link #resumeRendering()}, which each call must be paired with.
     */
    public void pauseRendering() {
        if (AppContext.viewManager == null) {
            return;
        }
        AppContext.viewManager.lockUpdate();
    }

    /**
     * Ends the pause begun by {@link #pauseRendering()}: the views are redrawn once.
     */
    public void resumeRendering() {
        if (AppContext.viewManager == null) {
            return;
        }
        AppContext.viewManager.unlockUpdate();
    }

    /**
     * Ends the editing of the project worked on so far: the open views of its diagrams,
     * matrices and tables are closed, and the views stop following its store. Does nothing
     * while no project is set.
     */
    public void endEditorSession() {
        if (AppContext.viewManager == null || project == null || project.doc == null) {
            return;
        }
        project.doc.removeEntityListener(AppContext.viewManager);
        for (Object view : AppContext.viewManager.getDiagramViews()) {
            UDiagram diagram = ((DiagramView) view).getDiagram();
            if (diagram != null && project.doc.contains(diagram)) {
                AppContext.viewManager.close((DiagramView) view);
            }
        }
        for (Object view : AppContext.viewManager.getOpenViews()) {
            if (view instanceof TableView && project.doc.contains(((TableView) view).getModel())) {
                AppContext.viewManager.close((TableView) view);
            } else if (view instanceof DiagramView2
                    && project.doc.contains(((DiagramView2) view).getDiagram())) {
                AppContext.viewManager.close((DiagramView2) view);
            }
        }
    }

    /**
     * Called once the project set by {@link #setProject(Project)} is ready: the editor window
     * shows it, and the views (through the view manager) follow the changes committed to its
     * store from then on.
     */
    public void projectOpened() {
        EditorView mainFrame = getMainFrame();
        if (mainFrame != null) {
            mainFrame.setProject(project);
            project.doc.addEntityListener(AppContext.viewManager);
        }
    }

    /**
     * Called by the model manager when it opened a project (the argument is {fileName,
     * viewName}): as after the creation of a new project, the editing of the project worked on so
     * far ends, and the opened project, the model manager's current one, becomes the project the
     * editor works on and is shown. The diagram the view name names (e.g. after "-show" on the
     * command line) is opened in the editor window; "" or null names none.
     */
    @Override
    public void update(Observable modelManager, Object opened) {
        Project current = ((ModelManager) modelManager).getCurrentProject();
        if (current != project) {
            endEditorSession();
        }
        setProject(current);
        projectOpened();
        String viewName = ((String[]) opened)[1];
        if (viewName != null && !viewName.isEmpty() && getMainFrame() != null) {
            UDiagram diagram = findDiagram(viewName);
            if (diagram != null) {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setProject(project);
                command.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
                command.execute();
            }
        }
    }

    /**
     * @return the first diagram of the current project with the given name, or null when it has
     *         none
     */
    private UDiagram findDiagram(String name) {
        for (UDiagram diagram : DefaultNamespaceProvider.getDiagrams(project.doc)) {
            if (name.equals(diagram.getNameString())) {
                return diagram;
            }
        }
        return null;
    }

    private static boolean namesDiagram(String argument) {
        return "DeleteDiagramFromDgm".equals(argument) || "DeleteFromThumbnail".equals(argument);
    }

    private static EditorView getMainFrame() {
        return AppContext.viewManager == null ? null : AppContext.viewManager.getMainFrame();
    }

    private static DiagramView getCurrentDiagramView() {
        return AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
    }
}
