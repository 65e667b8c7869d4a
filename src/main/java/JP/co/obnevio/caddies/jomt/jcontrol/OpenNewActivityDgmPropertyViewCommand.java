package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

/**
 * "New activity diagram" of a subactivity state (or submachine state) that stands for no diagram
 * yet: as {@link OpenNewStateMachineDgmPropertyViewCommand}, with an activity diagram whose
 * activity graph becomes the state's submachine.
 */
public class OpenNewActivityDgmPropertyViewCommand
        extends OpenNewStateMachineDgmPropertyViewCommand {

    @Override
    protected SimpleStateChartDiagram createSimpleDiagram(EntityStore store) {
        return new SimpleActivityDiagram(store);
    }

    @Override
    protected String getDiagramType() {
        return "Activity Diagram";
    }
}
