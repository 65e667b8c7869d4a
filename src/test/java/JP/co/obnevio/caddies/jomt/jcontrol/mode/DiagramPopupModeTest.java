package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;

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

    /**
     * A subsystem is a package and a classifier: its popup is filled with its operations as a
     * class's is (this failed on the subsystem's package wrapper).
     */
    @Test
    void rightClickOnASubsystemBuildsItsPopup() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        fixture.store.beginTransaction();
        USubsystem subsystem =
                new SimpleSubsystem(fixture.store).createSubsystem(fixture.pkg, "Billing");
        SubsystemPresentation box = new SubsystemPresentation();
        fixture.simpleDiagram.addPresentation(box, subsystem);
        fixture.store.add(box);
        box.setDepth(PresentationUtil.getMinDepth(fixture.diagram) - 1);
        box.setLocation(new Pnt2d(300, 50));
        box.setSize(120, 100);
        fixture.store.commitTransaction();
        fixture.open();

        fixture.popup(350, 100, "diagramview.popupmenu.subsystem_popup");

        assertTrue(fixture.view.getSelectedPresentations()[0] == box);
    }
}
