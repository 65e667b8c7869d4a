package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import unnamed.AbstractCommand;

/**
 * Base of the commands that create an instance (object, node instance, component instance) in the
 * diagram's namespace and put its presentation on the diagram. The subclass makes the instance in
 * {@link #createInstance(EntityStore, UNamespace)}.
 */
public abstract class CreateInstanceCommand extends AbstractCommand {

    /** The presentation of the new instance. */
    protected IUPresentation presentation;

    /** The diagram the presentation is put on. */
    protected UDiagram diagram;

    /** The name of the new instance, or null for an unnamed one. */
    protected String instanceName;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Creates the instance in the diagram's namespace and puts the presentation of it on the
     * diagram, sized to fit once it shows the instance.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || diagram == null) {
            return;
        }
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        UInstance instance = createInstance(store, simpleDiagram.getNamespace());
        store.add(presentation);
        simpleDiagram.addPresentation(presentation, instance);
        ((ILabelPresentation) presentation).resize();
    }

    /**
     * @return a new instance owned by the namespace, named {@link #instanceName} when it is set
     */
    protected abstract UInstance createInstance(EntityStore store, UNamespace namespace);
}
