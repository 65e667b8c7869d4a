package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import unnamed.PopupMenu;

/**
 * The items of an association's popup change the end nearest the click (navigability,
 * aggregation) and the line's switches; an undo takes each change back.
 */
class AssociationPopupTest {

    @AfterEach
    void tearDown() {
        ClassDiagramFixture.tearDown();
    }

    @Test
    void itemsChangeTheNearEndAndTheLineAndUndoTakesThemBack() throws Exception {
        ClassDiagramFixture fixture = new ClassDiagramFixture();
        ClassifierPresentation order = fixture.addClass("Order", 100, 50);
        ClassifierPresentation customer = fixture.addClass("Customer", 500, 50);
        AssociationPresentation line = fixture.addAssociation(order, customer);
        fixture.open();
        UAssociation association = (UAssociation) line.getModel();
        UAssociationEnd customerEnd = association.getConnection(1);
        UAssociationEnd orderEnd = association.getConnection(0);

        boolean direction = line.getNameDirectionVisible();

        PopupMenu menu = fixture.popup(480, 100, "diagramview.popupmenu.association_popup");
        ClassDiagramFixture.click(menu, "AggregationComposite");
        ClassDiagramFixture.click(menu, "SetNonNavigableType");
        ClassDiagramFixture.click(menu, "SetBinaryRelationNameDirectionVisible");

        assertEquals(UAggregationKind.COMPOSITE, customerEnd.getAggregation());
        assertEquals(UAggregationKind.NONE, orderEnd.getAggregation());
        assertEquals("non navigable", customerEnd.getNavigableType());
        assertEquals(!direction, line.getNameDirectionVisible());

        fixture.store.undo();
        assertEquals(direction, line.getNameDirectionVisible());
        fixture.store.undo();
        fixture.store.undo();
        assertEquals(UAggregationKind.NONE, customerEnd.getAggregation());
        assertEquals("unspecified navigable", customerEnd.getNavigableType());
    }
}
