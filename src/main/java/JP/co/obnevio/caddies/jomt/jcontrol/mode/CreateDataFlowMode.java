package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;

/**
 * Draws a data flow of a data-flow diagram between two of its processes, data stores or external
 * entities, as transitions are drawn: a transition tagged as a data flow and named with the data
 * flow label and the project's data flow counter, with an arrow at its end.
 */
public class CreateDataFlowMode extends CreateTransitionMode {

    @Override
    protected void configureCommand(CreateTransitionCommand create) {
        create.setDataFlow(true);
        create.setArrowType("endarrow");
    }
}
