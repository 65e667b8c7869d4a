package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;

/**
 * Creates a process of a data-flow diagram where the mouse is released: a subactivity state,
 * which on a data-flow diagram is made a process.
 */
public class CreateProcessBoxMode extends CreateSubactivityMode {

    @Override
    protected IStateVertexPresentation createStateVertex() {
        return SubactivityStatePresentation.createProcessBox(diagramView.getDiagram());
    }
}
