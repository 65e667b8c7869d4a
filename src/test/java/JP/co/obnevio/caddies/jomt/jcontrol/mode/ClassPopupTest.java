/*
 * Each test starts from a fresh class diagram with one Order box at (300, 50), sized 120 by 100 by
 * the fixture. Its class popup is built by a right-click at (350, 100) inside that box. Items are
 * clicked by action command, and the box's visibility flags or its model are read back. Undo on
 * the store steps back one click at a time, newest first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.PopupMenu;

/**
 * The items of a class's popup show and hide the parts of the class box (features, stereotypes
 * and constraints, template parameters, definition notes) and apply the interface stereotype; an
 * undo takes each change back.
 */
class ClassPopupTest {

    /**
     * Built anew before every test, so no diagram state carries over between tests.
     */
    private ClassDiagramFixture fixture;

    private ClassifierPresentation box;

    /**
     * Reassigned when a test needs a newly built menu, as after the class gains the interface
     * stereotype.
     */
    private PopupMenu menu;

    @BeforeEach
    void rightClickAClass() throws Exception {
        fixture = new ClassDiagramFixture();
        box = fixture.addClass("Order", 300, 50);
        fixture.open();
        menu = fixture.popup(350, 100, "diagramview.popupmenu.class_popup");
    }

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void featureItemsShowAndHideTheFeatureParts() {
        // Three separate clicks, which the undos below revert one at a time.
        ClassDiagramFixture.click(menu, "SetAttributeTypeVisible");
        // The suffix after % names the private kind; public attributes must stay visible.
        ClassDiagramFixture.click(menu, "SetVisibilityKindAttributeVisible%private");
        ClassDiagramFixture.click(menu, "SetMethodParameterDirectionKindVisible");

        assertFalse(box.getAttributeTypeVisibility());
        assertFalse(box.isPrivateAttributeVisibility());
        assertTrue(box.isPublicAttributeVisibility());
        assertTrue(box.getParameterDirectionKindVisibility());
        // The first undo reverts the parameter direction click and the second reverts the private
        // visibility click.
        fixture.store.undo();
        assertFalse(box.getParameterDirectionKindVisibility());
        fixture.store.undo();
        assertTrue(box.isPrivateAttributeVisibility());
    }

    @Test
    void stereotypeAndConstraintItems() {
        // Applies the interface stereotype to the class's model, then toggles stereotype and
        // constraint display on the box.
        ClassDiagramFixture.click(menu, "CreateInterfaceStereotypeFromPrj");
        ClassDiagramFixture.click(menu, "SetStereotypeVisible");
        ClassDiagramFixture.click(menu, "SetConstraintVisible");

        assertTrue(SimpleModelElement.containsSpecifiedStereotypeStrictly(box.getModel(), "interface"));
        assertFalse(box.getStereotypeVisibility());
        assertFalse(box.getConstraintVisibility());
        // The class with the stereotype "interface" is drawn as an icon, which has its own menu.
        menu = fixture.popup(350, 100, "diagramview.popupmenu.class_has_icon_popup");
        ClassDiagramFixture.click(menu, "DeleteInterfaceStereotypeFromPrj");
        assertEquals(0, box.getModel().getStereotypes().size());
        // The undo restores the stereotype deleted through the icon menu.
        fixture.store.undo();
        assertTrue(SimpleModelElement.containsSpecifiedStereotypeStrictly(box.getModel(), "interface"));
    }

    @Test
    void templateItems() {
        ClassDiagramFixture.click(menu, "SetTemplateParametersVisibility");
        ClassDiagramFixture.click(menu, "SetTemplateParameterMuiltiline");
        ClassDiagramFixture.click(menu, "SetBoundTemplateParameterNameVisibility");

        assertFalse(box.isTemplateParameterVisibility());
        assertTrue(box.isTemplateParameterMultiline());
        assertFalse(box.isBoundClassTemplateParameterNameVisibility());
        // Only the last click, on bound parameter names, is reverted.
        fixture.store.undo();
        assertTrue(box.isBoundClassTemplateParameterNameVisibility());
    }

    @Test
    void allDefinitionNotesShowAndHideTogether() throws Exception {
        // Adds one attribute in its own transaction before the click; with it, showing all
        // definition notes must yield two visible notes.
        fixture.store.beginTransaction();
        new SimpleAttribute(fixture.store).createAttribute((UClassifier) box.getModel(), null, "id");
        fixture.store.commitTransaction();

        ClassDiagramFixture.click(menu, "ShowAllDefinitionNotes%all");
        assertEquals(2, notes());
        // The same item on a newly built menu hides them again, leaving no visible note.
        menu = fixture.popup(350, 100, "diagramview.popupmenu.class_popup");
        ClassDiagramFixture.click(menu, "ShowAllDefinitionNotes%all");
        assertEquals(0, notes());
    }

    /**
     * Counts note presentations on the diagram whose visibility flag is on; hidden notes that stay
     * on the diagram are not counted.
     */
    private int notes() {
        int count = 0;
        for (Object p : fixture.diagram.getPresentations()) {
            if (p instanceof INotePresentation && ((INotePresentation) p).getVisibility()) {
                count++;
            }
        }
        return count;
    }
}
