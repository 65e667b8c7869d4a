package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Creates a data store of a data-flow diagram as {@link CreateExternalEntityCommand} creates an
 * external entity: an object flow state tagged as a data store, named by a new class.
 */
public class CreateDataStoreCommand extends CreateExternalEntityCommand {

    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState elementUtil) {
        return elementUtil.createDataStore(compositeState);
    }

    @Override
    protected String getNameKey() {
        return "dfd.datastore.name.label";
    }

    /**
     * Shows the store's number as the preferences say, as a data store presentation does from
     * its creation, then sizes the presentation.
     */
    @Override
    protected void resizePresentation(IObjectFlowStatePresentation presentation) {
        presentation.setIdVisibility(ObjectFlowStatePresentation.getIdVisibilityFromSysProp());
        super.resizePresentation(presentation);
    }
}
