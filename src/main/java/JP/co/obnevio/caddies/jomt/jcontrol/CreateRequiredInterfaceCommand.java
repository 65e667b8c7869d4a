package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Creates an interface that a classifier (a component, a class) requires: a new interface in the
 * diagram's namespace, named and shown as the classifier commands do, and a usage of it by the
 * classifier, drawn from the classifier's box to the interface's.
 */
public class CreateRequiredInterfaceCommand extends CreateClassifierCommand {

    /** The box of the classifier that requires the interface. */
    private IUPresentation clientPresentation;

    public void setClientPresentation(IUPresentation clientPresentation) {
        this.clientPresentation = clientPresentation;
    }

    /**
     * Creates the interface and its box, then the usage of it by the client and the usage's line.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (clientPresentation == null || presentation == null || diagram == null) {
            return;
        }
        super.doExecute(store);
        CreateUsageCommand usage = new CreateUsageCommand();
        usage.setSource(presentation.getModel());
        usage.setTarget(clientPresentation.getModel());
        usage.create(store);
        UsagePresentation line = new UsagePresentation();
        store.add(line);
        line.setSourcePresentation(clientPresentation);
        line.setTargetPresentation(presentation);
        new SimpleDiagram(store, diagram).addPresentation(line, usage.getCreatedElement());
    }

    @Override
    protected UModelElement createClassifier(EntityStore store, UNamespace namespace) {
        return PresentationInitializer.createInterface(store, namespace, "");
    }

    @Override
    protected String getNameLabel() {
        return "Interface";
    }
}
