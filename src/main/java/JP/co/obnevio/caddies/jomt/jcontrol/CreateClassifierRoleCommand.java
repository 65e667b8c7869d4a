package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Creates a lifeline on a sequence diagram: a new classifier role owned by the diagram's
 * collaboration, shown by the presentation given, which is put on the diagram as it was set up
 * (location, size, lifeline length).
 */
public class CreateClassifierRoleCommand extends AbstractCommand {

    /** The presentation of the new lifeline. */
    private IUPresentation presentation;

    /** The sequence diagram the lifeline is put on. */
    private UDiagram diagram;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        new SimpleModelElement(store, role).setNamespace(
                ((UInteractionDiagram) diagram).getCollaboration(), role);
        store.add(presentation);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, role);
    }
}
