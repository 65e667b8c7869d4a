/*
 * Runs a diagram-making menu command twice in a fresh project and checks that the two diagrams are
 * named with the label followed by 0 and 1. For a mind map it also checks that the root topic lies
 * inside the page. Each CsvSource row pairs an action with the label its diagrams take. The
 * AppContext fields are set inside the test and cleared in tearDown after each row.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.CommandAction;

/**
 * The menu item of a sequence diagram or a mind map, run twice in the same owner, makes a second
 * diagram with the next number, as the other kinds do; a mind map's root topic is on the page.
 */
class SecondDiagramOfAKindTest {

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @ParameterizedTest
    @CsvSource({
        "CreateSequenceDiagramFromPrj, Sequence Diagram",
        "CreateMindMapDiagramFromPrj, Mind Map",
    })
    void secondDiagramGetsTheNextNumber(String action, String label) {
        // Set inside the test rather than in a BeforeEach; tearDown undoes it after every
        // parameter row.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;

        // Both runs go to the same default owner, so the second must take the next number.
        for (int i = 0; i < 2; i++) {
            new CommandAction(action).actionPerformed(
                    new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));
        }

        List<UDiagram> diagrams = store.getAllEntities().stream()
                .filter(UDiagram.class::isInstance).map(UDiagram.class::cast)
                .collect(Collectors.toList());
        // The names are sorted before comparison, so the check does not depend on the order that
        // getAllEntities returns.
        assertEquals(List.of(label + "0", label + "1"), diagrams.stream()
                .map(UDiagram::getNameString).sorted().collect(Collectors.toList()));
        for (UDiagram diagram : diagrams) {
            if (diagram instanceof UMindMapDiagram) {
                // The root sits in the page with room on its left, where the first child goes.
                IMMTopicPresentation root = ((UMindMapDiagram) diagram).getRoot();
                // The root's bounds must lie more than 100 from the top and left edges and within
                // 640 by 480; the failure messages report the minimum coordinate.
                assertTrue(root.getMinX() > 100 && root.getMaxX() < 640, "x " + root.getMinX());
                assertTrue(root.getMinY() > 100 && root.getMaxY() < 480, "y " + root.getMinY());
            }
        }
    }
}
