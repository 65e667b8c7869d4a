/*
 * Checks that one CreateNoteAnchorMode, attached once to a view, draws an anchor for each of two
 * drags in a row from the same note to two different classes. The note is built by hand inside a
 * store transaction and the two classes come from the fixture. After the view is opened, the drag
 * helper replays press, drag and release for each gesture. The anchors are then collected by
 * scanning the diagram's presentations, and their order is checked against the order of the drags.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;

/**
 * The note anchor mode stays ready after an anchor: a second drag, from the note to another
 * class, draws a second anchor.
 */
class CreateNoteAnchorModeAgainTest {

    /**
     * Runs after each test, whether it passed or failed, so the next test starts without what the
     * fixture set up here.
     */
    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void secondDragFromTheNoteToAnotherClassMakesASecondAnchor() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        // The note and its comment are made and sized in one transaction, committed before the
        // fixture adds the classes.
        fixture.store.beginTransaction();
        UComment comment = new SimpleComment(fixture.store).createComment(fixture.pkg);
        NotePresentation note = new NotePresentation();
        fixture.simpleDiagram.addPresentation(note, comment);
        fixture.store.add(note);
        // The minimum depth is read while the note is the diagram's only new presentation, so the
        // note ends up one below any depth already in use.
        note.setDepth(PresentationUtil.getMinDepth(fixture.diagram) - 1);
        // With its corner at (50, 50) and a size of 100 by 60, the note spans x 50 to 150 and y 50
        // to 110, so both drags start on it at (100, 80).
        note.setLocation(new Pnt2d(50, 50));
        note.setSize(100, 60);
        fixture.store.commitTransaction();
        // Each drag ends 50 to the right of and 50 below the point given for its class: (350, 100)
        // for Order and (350, 300) for Customer.
        ClassifierPresentation order = fixture.addClass("Order", 300, 50);
        ClassifierPresentation customer = fixture.addClass("Customer", 300, 250);
        fixture.open();
        CreateNoteAnchorMode mode = new CreateNoteAnchorMode();
        // The mode gets no events until it is attached, and it is not attached again before the
        // second drag.
        mode.attachView(fixture.view);

        drag(fixture, mode, 100, 80, 350, 100);
        // Same start as the first drag and the same mode instance; only the end point differs, so
        // a second anchor shows the mode is still armed.
        drag(fixture, mode, 100, 80, 350, 300);

        List<INoteAnchorPresentation> anchors = new ArrayList<INoteAnchorPresentation>();
        for (Object presentation : fixture.diagram.getPresentations()) {
            if (presentation instanceof INoteAnchorPresentation) {
                anchors.add((INoteAnchorPresentation) presentation);
            }
        }
        assertEquals(2, anchors.size());
        // Indexing 0 and 1 relies on the diagram listing presentations in the order they were
        // added.
        assertSame(order, anchors.get(0).getTargetPresentation());
        assertSame(customer, anchors.get(1).getTargetPresentation());
    }

    /**
     * Replays one full gesture: press and drag carry the button-1 down mask, and the release
     * carries no modifiers because the button is up by then.
     */
    private static void drag(ClassDiagramFixture fixture, CreateNoteAnchorMode mode, int x1, int y1,
            int x2, int y2) {
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, x1, y1,
                InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1));
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, x2, y2,
                InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, x2, y2, 0,
                MouseEvent.BUTTON1));
    }
}
