package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;

import unnamed.PopupMenu;

/**
 * A right click on a class box of a class diagram builds the class popup, and an item of it runs
 * its command on the class.
 */
class DiagramPopupModeTest {

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void rightClickOnAClassBuildsTheClassPopupWhoseItemsRunTheirCommands() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        ClassifierPresentation box = fixture.addClass("Order", 300, 50);
        fixture.open();

        PopupMenu menu = fixture.popup(350, 100, "diagramview.popupmenu.class_popup");

        assertNotNull(menu);
        assertTrue(fixture.view.getSelectedPresentations()[0] == box);
        assertTrue(box.getAllAttributeVisibility());
        ClassDiagramFixture.click(menu, "SetAttributeVisible");
        assertFalse(box.getAllAttributeVisibility());
    }
}
