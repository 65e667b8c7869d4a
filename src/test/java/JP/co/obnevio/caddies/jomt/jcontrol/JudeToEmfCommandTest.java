/*
 * Tests the EMF export of a diagram view that holds two class boxes, with only the second one
 * selected, and requires a real screen; under a headless environment assumeFalse skips both tests.
 * One test calls exportDiagram directly into the temporary folder and checks that the file was
 * written and the selection is unchanged. The other runs the JudeToEmf menu command on the event
 * thread, waits from the test thread for its file chooser dialog to appear, cancels it, and then
 * runs the copy command to check what the copy took. The helper fills the boxes field that the
 * assertions compare against.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.common.collect.ImmutableList;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The EMF export of a shown diagram with one of its two classes selected ends without an error,
 * with the file written and the selection as it was; cancelled in its file chooser, it leaves
 * the selection for Edit > Copy. (On a screen only: headless, the export keeps and restores
 * nothing.)
 */
class JudeToEmfCommandTest {

    @TempDir
    Path dir;

    /**
     * Filled by the helper; box 0 sits at x 10 and box 1 at x 210.
     */
    private ClassifierPresentation[] boxes;

    @AfterEach
    void tearDown() {
        // Nulls each AppContext field that these tests may set and turns dialogs back on.
        AppContext.modelManager = null;
        AppContext.preferences = null;
        AppContext.viewManager = null;
        AppContext.pasteSupport = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void exportEndsAndKeepsTheSelection() throws Exception {
        DiagramView view = showTwoClassesTheSecondSelected();

        JudeToEmfCommand command = new JudeToEmfCommand();
        // The output path ends in a separator, so the export names the file itself, and
        // getLastFileName then finds it inside the folder.
        command.setArgumentString("multi");
        command.setUseId(true);
        command.exportDiagram(view, dir.toString() + File.separator);

        assertTrue(new File(dir.toFile(), command.getLastFileName()).length() > 0);
        // After the export, the selection must still be exactly the second box.
        assertArrayEquals(new UPresentation[] {boxes[1]}, view.getSelectedPresentations());
    }

    @Test
    void exportCancelledInTheFileChooserKeepsTheSelectionForEditCopy() throws Exception {
        DiagramView view = showTwoClassesTheSecondSelected();
        // The menu command finds the view through a view manager that has a main frame and this
        // view as its current view; paste support receives what the later copy takes.
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(),
                null, null, null, null, null, null));
        AppContext.viewManager.setCurrentView(view);
        AppContext.pasteSupport = new PasteSupport();

        // invokeLater is used because the chooser is a modal dialog that keeps the command's call
        // open until it is closed, so the test thread must stay free to find the dialog and close
        // it.
        SwingUtilities.invokeLater(() -> run("JudeToEmf"));
        JFileChooser chooser = null;
        // Checks up to 200 times, 50 ms apart, which gives the dialog about ten seconds to appear.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    // The dialog's first content component is taken to be the file chooser.
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        // Both calls run on the event thread in order, so the copy sees the selection as it stands
        // after the cancel.
        SwingUtilities.invokeAndWait(chooser::cancelSelection);
        SwingUtilities.invokeAndWait(() -> run("CopyInProfessional"));

        // The copy must have taken only the second box, so cancelling left that box selected.
        assertEquals(List.of(boxes[1]), ImmutableList.copyOf(AppContext.pasteSupport.getClippedObjects()));
    }

    private static void run(String command) {
        // The command's name serves both as the action's name and as the event's action command.
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }

    /** Shows a diagram of two classes, the second selected, on a screen only. */
    private DiagramView showTwoClassesTheSecondSelected() throws Exception {
        // Skips the calling test when no screen is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(project);
        JomtEntityStore store = project.doc;
        // The SimpleUML helpers below work on this store.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added before the transaction begins; the diagram and both classes are
        // made inside it.
        store.add(pkg);
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        boxes = new ClassifierPresentation[2];
        for (int i = 0; i < 2; i++) {
            boxes[i] = new ClassifierPresentation();
            simpleDiagram.addPresentation(boxes[i], new SimpleClass(store).createClass(pkg, "C" + i));
            store.add(boxes[i]);
            // Boxes of 100 by 80 at (10,10) and (210,10): box 1 spans x 210 to 310 and y 10 to 90.
            boxes[i].setLocation(new Pnt2d(10 + 200 * i, 10));
            boxes[i].setSize(100, 80);
        }
        store.commitTransaction();
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The rectangle from (205,5) to (315,95) encloses box 1 and lies clear of box 0, which
        // ends at x 110.
        view.selectInRect(new Rectangle(205, 5, 110, 90), 1, true);
        return view;
    }
}
