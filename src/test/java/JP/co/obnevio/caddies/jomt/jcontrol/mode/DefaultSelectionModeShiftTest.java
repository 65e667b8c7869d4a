/*
 * Checks the default selection mode with the shift key held, using ClassDiagramFixture to build a
 * class diagram and its view. One test drags a rectangle with shift held and expects only the
 * class box it covers to be selected. The other shift-clicks a box and expects that box to be
 * selected. tearDown hands all cleanup to the fixture.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;

/**
 * A shift-drag selects the boxes its rectangle holds, not the diagram frame the rectangle lies in;
 * a shift-click selects the box under it.
 */
class DefaultSelectionModeShiftTest {

    /**
     * Modifiers for the press and the drags: shift plus a held left button; the release drops the
     * button mask and keeps shift.
     */
    private static final int SHIFT_LEFT = InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void shiftDragSelectsTheBoxesInsideAndNotTheFrame() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        ClassifierPresentation box = fixture.addClass("Order", 300, 50);
        fixture.addClass("Customer", 600, 50);
        fixture.open();
        // The canvas is made 1000 by 800, so it covers every point of the drag.
        fixture.view.getCanvas().setSize(1000, 800);
        DefaultSelectionMode mode = new DefaultSelectionMode();
        mode.attachView(fixture.view);

        // The drag runs from (280, 30) through (350, 100) to (450, 170); Customer, added at x 600,
        // lies beyond the right edge at 450, so only Order is expected.
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 280, 30, SHIFT_LEFT, MouseEvent.BUTTON1));
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, 350, 100, SHIFT_LEFT, MouseEvent.BUTTON1));
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, 450, 170, SHIFT_LEFT, MouseEvent.BUTTON1));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 450, 170, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1));

        assertArrayEquals(new Object[] {box}, fixture.view.getSelectedPresentations());
    }

    @Test
    void shiftClickSelectsTheBoxUnderIt() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        ClassifierPresentation box = fixture.addClass("Order", 300, 50);
        fixture.open();
        DefaultSelectionMode mode = new DefaultSelectionMode();
        mode.attachView(fixture.view);

        // Press and release at the same point, with no drag and no mouseClicked call; (350, 100)
        // is expected to fall on Order.
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 350, 100, SHIFT_LEFT, MouseEvent.BUTTON1));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 350, 100, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1));

        assertArrayEquals(new Object[] {box}, fixture.view.getSelectedPresentations());
    }
}
