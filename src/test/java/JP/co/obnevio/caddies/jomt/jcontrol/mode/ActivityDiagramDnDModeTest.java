/*
 * Checks one drop path on an activity diagram. The test builds the diagram and a class in one
 * committed transaction, then opens the view through the shared mode fixture. It loads the drop
 * mode by the class name the edition properties give and runs that mode's presentation command as
 * a drop would. It then reads the diagram's presentations back by type. ModeFixture.tearDown runs
 * after each test.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * A class dropped from the tree on an activity diagram, through the drop mode the product
 * properties name for activity diagrams, becomes an object node of that class, not a class box.
 */
class ActivityDiagramDnDModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aDroppedClassBecomesAnObjectNode() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(fixture.store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) fixture.pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        UClass clazz = PresentationInitializer.createClass(fixture.store, fixture.pkg, "Order");
        fixture.store.commitTransaction();
        fixture.open(diagram);
        // The mode class is looked up by name in the edition's properties and built by its
        // no-argument constructor, so the test follows whatever class that property names; a
        // missing key or class ends the test here with an exception.
        DiagramDnDMode mode = (DiagramDnDMode) Class.forName(AppEdition.getProperties()
                .getProperty("jude.activity_diagram_drag_and_drop_mode_manager"))
                .getDeclaredConstructor().newInstance();

        CreateModelPresentationCommand command = mode.createModelPresentationCommand();
        // The command takes the dropped elements as a set, here holding just the one class.
        command.setModelElements(new HashSet(Collections.singleton(clazz)));
        command.setDiagram(diagram);
        // Drop point (100, 120); the last assertion reads x = 100 back from the created node.
        command.setLocation(new Pnt2d(100, 120));
        command.execute();

        // No classifier box may appear on the diagram for the dropped class.
        assertEquals(0, ModeFixture.presentations(diagram, IClassifierPresentation.class).size());
        List<IObjectFlowStatePresentation> nodes =
                ModeFixture.presentations(diagram, IObjectFlowStatePresentation.class);
        assertEquals(1, nodes.size());
        UObjectFlowState node = (UObjectFlowState) nodes.get(0).getModel();
        // The node's type is a classifier-in-state whose own type must be the very class that was
        // dropped.
        assertSame(clazz, ((UClassifierInState) node.getType()).getType());
        assertEquals(100, nodes.get(0).getLocation().x, 0.001);
    }
}
