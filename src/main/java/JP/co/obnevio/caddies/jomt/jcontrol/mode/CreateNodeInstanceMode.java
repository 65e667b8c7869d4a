/*
 * Supplies the node-instance parts that the instance-creation mode asks for: a new command, a new
 * node instance presentation prepared by the placer, and the mode's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementPlacer;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;

/**
 * Creates a node instance where the mouse is released, as the component instance mode creates a
 * component instance.
 */
public class CreateNodeInstanceMode extends CreateInstanceMode {

    @Override
    protected CreateInstanceCommand createCommand() {
        // Each call builds a new command, so no command object is shared between two creations.
        return new CreateNodeInstanceCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        NodeInstancePresentation presentation = new NodeInstancePresentation();
        // The presentation is prepared here, before it is returned.
        ElementPlacer.initNodeInstancePresentation(presentation);
        return presentation;
    }

    @Override
    protected String getModeName() {
        return "CreateNodeInstance";
    }
}
