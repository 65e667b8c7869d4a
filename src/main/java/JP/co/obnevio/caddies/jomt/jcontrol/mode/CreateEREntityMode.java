/*
 * Supplies CreateClassifierMode with an ER entity command, an entity presentation initialized from
 * the view's diagram, and the name its command is fired under; placement, containment and depth
 * come from that base.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Creates ER entities, shown at the display level of their ER diagram.
 */
public class CreateEREntityMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateEREntityCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        EREntityPresentation presentation = new EREntityPresentation();
        // This initializer takes the diagram before the presentation, the reverse of the argument
        // order the class initializer uses.
        PresentationInitializer.initEREntityPresentation(diagramView.getDiagram(), presentation);
        return presentation;
    }

    @Override
    protected String getModeName() {
        return "CreateEREntity";
    }
}
