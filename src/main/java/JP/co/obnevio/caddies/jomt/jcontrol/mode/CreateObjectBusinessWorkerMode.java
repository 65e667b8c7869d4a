/*
 * Places a business worker instance through CreateObjectMode's placement flow. It supplies its own
 * command and mode name, and builds an object-class presentation set up by ElementPlacer.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectBusinessWorkerCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementPlacer;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

public class CreateObjectBusinessWorkerMode extends CreateObjectMode {
    
    @Override    
    protected CreateInstanceCommand createCommand() {
        return new CreateObjectBusinessWorkerCommand();
    }
    
    @Override
    protected String getModeName() {
        return "CreateObjectBusinessWorker";
    }

    @Override
    protected ILabelPresentation createPresentation() {
        // ElementPlacer prepares the presentation, and only then is the notation type set to 1,
        // overriding any placer value.
        IObjectClassPresentation presentation = new ObjectClassPresentation();
        ElementPlacer.initObjectPresentation((ObjectClassPresentation) presentation);
        presentation.setNotationType(1);
        return presentation;
    }
}
