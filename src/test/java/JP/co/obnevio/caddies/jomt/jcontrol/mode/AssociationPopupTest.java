/*
 * Exercises the association and class popup menus on the class diagram fixture. Each test builds
 * boxes and lines, opens the view and right-clicks at a point through the fixture's popup mode. It
 * then clicks menu items by their action command. Assertions read the model elements and
 * presentation flags directly, and undo on the store checks each reversal. The fixture's static
 * application context is cleared after each test.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import unnamed.PopupMenu;

/**
 * The items of an association's popup change the end nearest the click (navigability,
 * aggregation) and the line's switches; a class's items turn its attributes into associations
 * and back; an undo takes each change back. The menu shows the near end's aggregation kind by a
 * check mark.
 */
class AssociationPopupTest {

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void itemsChangeTheNearEndAndTheLineAndUndoTakesThemBack() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        // The fixture makes boxes 120 by 100, so Order spans x 100 to 220 and Customer spans x 500
        // to 620.
        ClassifierPresentation order = fixture.addClass("Order", 100, 50);
        ClassifierPresentation customer = fixture.addClass("Customer", 500, 50);
        AssociationPresentation line = fixture.addAssociation(order, customer);
        fixture.open();
        UAssociation association = (UAssociation) line.getModel();
        // The test treats connection 1 as Customer's end, the end nearest the right-click at x
        // 480, and connection 0 as Order's end.
        UAssociationEnd customerEnd = association.getConnection(1);
        UAssociationEnd orderEnd = association.getConnection(0);

        // The current flag is saved so the test holds whatever the default is; the item must flip
        // it.
        boolean direction = line.getNameDirectionVisible();

        // Right-click at (480, 100), just left of Customer's box at x 500, so Customer's end is
        // the nearest.
        PopupMenu menu = fixture.popup(480, 100, "diagramview.popupmenu.association_popup");
        ClassDiagramFixture.click(menu, "AggregationComposite");
        ClassDiagramFixture.click(menu, "SetNonNavigableType");
        ClassDiagramFixture.click(menu, "SetBinaryRelationNameDirectionVisible");

        assertEquals(UAggregationKind.COMPOSITE, customerEnd.getAggregation());
        // Only the near end changes; Order's end keeps no aggregation.
        assertEquals(UAggregationKind.NONE, orderEnd.getAggregation());
        assertEquals("non navigable", customerEnd.getNavigableType());
        assertEquals(!direction, line.getNameDirectionVisible());

        // Each click is its own undo step. The first undo reverts the last click (name direction);
        // the next two revert navigability, then aggregation.
        fixture.store.undo();
        assertEquals(direction, line.getNameDirectionVisible());
        fixture.store.undo();
        fixture.store.undo();
        assertEquals(UAggregationKind.NONE, customerEnd.getAggregation());
        assertEquals("unspecified navigable", customerEnd.getNavigableType());
    }

    @Test
    void theNearEndsAggregationKindIsMarked() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        ClassifierPresentation order = fixture.addClass("Order", 100, 50);
        ClassifierPresentation customer = fixture.addClass("Customer", 500, 50);
        fixture.addAssociation(order, customer);
        fixture.open();

        PopupMenu menu = fixture.popup(480, 100, "diagramview.popupmenu.association_popup");
        // Aggregation items are check box items, so the menu can mark the current kind.
        assertInstanceOf(JCheckBoxMenuItem.class, item(menu, "AggregationNone"));
        assertTrue(item(menu, "AggregationNone").isSelected());
        assertFalse(item(menu, "AggregationComposite").isSelected());

        ClassDiagramFixture.click(menu, "AggregationComposite");
        // The menu is fetched again after the change; the asserts expect the fetched menu to show
        // the new mark.
        menu = fixture.popup(480, 100, "diagramview.popupmenu.association_popup");
        assertTrue(item(menu, "AggregationComposite").isSelected());
        assertFalse(item(menu, "AggregationNone").isSelected());
    }

    @Test
    void attributesAndAssociationsConvertIntoEachOther() throws Exception {
        // A composite structure diagram, whose class popup is found under its own resource key and
        // holds the conversion items.
        ClassDiagramFixture fixture = new ClassDiagramFixture("CompositeStructure Diagram");
        ClassifierPresentation order = fixture.addClass("Order", 100, 50);
        ClassifierPresentation customer = fixture.addClass("Customer", 500, 50);
        fixture.store.beginTransaction();
        // Gives Order an attribute named buyer whose type is Customer.
        new SimpleAttribute(fixture.store).createAttribute((UClassifier) order.getModel(),
                (UClassifier) customer.getModel(), "buyer");
        fixture.store.commitTransaction();
        fixture.open();
        UClassifier orderClass = (UClassifier) order.getModel();

        // Right-click at (150, 100), inside Order's box.
        PopupMenu menu = fixture.popup(150, 100, "diagramview.popupmenu.csdiagram_class_popup");
        ClassDiagramFixture.click(menu, "ConvertAttributeToAssociation");

        // After the conversion Order has no attribute left, and the end found among Customer's
        // association ends carries the name buyer.
        assertEquals(0, orderClass.getStructuralFeatures().size());
        UAssociationEnd buyer = ((UAssociationEnd) ((UClassifier) customer.getModel())
                .getAssociationEnds().get(0));
        assertEquals("buyer", buyer.getNameString());
        // Exactly one presentation, so the new association is drawn once.
        assertEquals(1, buyer.getAssociation().getPresentations().size());

        // The popup is fetched again before the second conversion.
        menu = fixture.popup(150, 100, "diagramview.popupmenu.csdiagram_class_popup");
        ClassDiagramFixture.click(menu, "ConvertAssociationToAttribute");

        assertEquals(0, orderClass.getAssociationEnds().size());
        UAttribute attribute = (UAttribute) orderClass.getStructuralFeatures().get(0);
        assertEquals("buyer", attribute.getNameString());
        // The attribute's type is Customer again, so the type survives the round trip.
        assertEquals(customer.getModel(), attribute.getType());
        // One undo reverts only the last conversion: the association end is back and the attribute
        // is gone.
        fixture.store.undo();
        assertEquals(1, orderClass.getAssociationEnds().size());
        assertEquals(0, orderClass.getStructuralFeatures().size());
    }

    /**
     * Returns the first menu item whose action command matches; a missing item fails the test
     * instead of returning null.
     */
    private static JMenuItem item(PopupMenu menu, String actionCommand) {
        for (Component entry : menu.getComponents()) {
            if (entry instanceof JMenuItem
                    && actionCommand.equals(((JMenuItem) entry).getActionCommand())) {
                return (JMenuItem) entry;
            }
        }
        throw new AssertionError("no item " + actionCommand);
    }
}
