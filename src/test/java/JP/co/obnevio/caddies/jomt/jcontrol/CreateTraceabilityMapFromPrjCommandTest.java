/*
 * Checks that the traceability map command, run directly with nothing selected, creates one mind
 * map in the root model as a single undoable step. The map's name is the edition's traceability
 * label followed by the project's map counter, and the counter must go from 0 to 1. The map must
 * be marked as a traceability map that refers to the root model's id. It must carry the expected
 * option values as style strings and show a root topic with the same name. One undo must remove
 * both the map and its root topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Creating a traceability map with nothing selected: one undoable step that puts a mind map,
 * marked as traceability map of the root model and carrying the traceability options, in the
 * root model, with a root topic showing its numbered name.
 */
class CreateTraceabilityMapFromPrjCommandTest {

    @AfterEach
    void tearDown() {
        // Resets the globals set by the test so later tests start without them.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void traceabilityMapIsCreatedInRootModelAndUndoneAsOneStep() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);

        // The command runs without a view or a selection, so the root model is the expected owner.
        new CreateTraceabilityMapFromPrjCommand().execute();

        List<UMindMapDiagram> maps = store.getAllEntities().stream()
                .filter(UMindMapDiagram.class::isInstance).map(UMindMapDiagram.class::cast)
                .collect(Collectors.toList());
        assertEquals(1, maps.size());
        UMindMapDiagram map = maps.get(0);
        // Expected name: the resource label with the counter appended; the first map gets 0, and
        // the counter then reads 1.
        String name = AppEdition.getResources()
                .getProperty("jude.requirement.traceability_view.label") + "0";
        assertEquals(name, map.getNameString());
        assertEquals(1, project.traceabilityMapNum);
        assertEquals(root, map.getNamespace());
        assertTrue(ClassifierUtil2.isTraceabilityMap(map));
        // Style values are read back as strings: refer.id holds the root model's id, and the
        // options hold the texts true, 3 and 10.
        assertEquals(root.getId(), StyleSupport.getValueString(map, "refer.id"));
        assertEquals("true", StyleSupport.getValueString(map, "req.show.depend.to"));
        assertEquals("3", StyleSupport.getValueString(map, "req.show.topic.hierarchy"));
        assertEquals("10", StyleSupport.getValueString(map, "topic.space.horizontal.0"));
        // The root topic takes the map's name and is among the map's presentations.
        assertEquals(name, map.getRoot().getName());
        assertTrue(map.getPresentations().contains(map.getRoot()));

        // One undo must remove both the map and its root topic, which shows they were created in
        // one step.
        store.undo();

        assertFalse(store.contains(map));
        assertFalse(store.contains(map.getRoot()));
    }
}
