/*
 * Checks that creating a note on a diagram is a single undoable step. The test builds a package
 * and a diagram owned by it in the current project, then runs the command with that diagram and a
 * fresh NotePresentation. It checks that the command's comment is in the store and annotates the
 * package, that the note is on the diagram, and that the note's model is the comment. One undo
 * must remove the comment and the note and take the note off the diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Creating a note on a diagram of the current project: one undoable step that adds the comment
 * (annotating the diagram's owner) and its note on the diagram.
 */
class CreateNoteCommandTest {

    @AfterEach
    void tearDown() {
        // Only the model manager and the dialog switch are set by this test, so only they are
        // reset.
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void noteIsCreatedOnTheDiagramAndUndoneAsOneStep() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        // The project is made current, and the test expects the command to work in that project's
        // store.
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The diagram is owned by the package, and the assertions expect that package to be the
        // comment's annotated element.
        UDiagram diagram = new SimpleDiagram(store).createDiagram(pkg);

        NotePresentation note = new NotePresentation();
        CreateNoteCommand command = new CreateNoteCommand();
        command.setDiagram(diagram);
        command.setNotePresentation(note);
        command.execute();

        UComment comment = command.getComment();
        // The test expects end state 0 after a normal run.
        assertEquals(0, command.getEndState());
        assertTrue(store.contains(comment));
        assertTrue(comment.getAnnotatedElement().contains(pkg));
        assertTrue(diagram.getPresentations().contains(note));
        assertEquals(comment, note.getModel());

        // A single undo must remove the comment, the note and the note's place on the diagram
        // together, which shows they were one step.
        store.undo();

        assertFalse(store.contains(comment));
        assertFalse(store.contains(note));
        assertFalse(diagram.getPresentations().contains(note));
    }
}
