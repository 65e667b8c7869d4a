package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;

/**
 * Makes a partner for an interface icon: a second presentation of the same interface on the
 * diagram, in the same notation and place, joined to the first as its partner. The dependency
 * given, if any, is moved from the first presentation to the partner.
 */
public class CreatePartnerCommand extends AbstractCommand {

    private UDiagram diagram = null;

    private IClassifierPresentation presentation = null;

    private IDependencyPresentation dependency = null;

    private final List createdPresentations = new ArrayList();

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Sets the interface presentation the partner is made for.
     */
    public void setPresentation(IClassifierPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * Sets the dependency moved to the partner; null moves none.
     */
    public void setDependency(IDependencyPresentation dependency) {
        this.dependency = dependency;
    }

    /**
     * @return the presentations the last run made, the partner first
     */
    public List getCreatedPresentations() {
        return createdPresentations;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        createdPresentations.clear();
        if (presentation == null || diagram == null) {
            return;
        }
        ClassifierPresentation partner = new ClassifierPresentation();
        store.add(partner);
        partner.setModel(presentation.getModel());
        partner.setNotationType(presentation.getNotationType());
        partner.setLocation(presentation.getLocation());
        partner.setDiagram(diagram);

        presentation.getPartner().add(partner);
        partner.getPartner().add(presentation);

        if (dependency != null) {
            if (dependency.getSourcePresentation() == presentation) {
                dependency.setSourcePresentation(partner);
            } else if (dependency.getTargetPresentation() == presentation) {
                dependency.setTargetPresentation(partner);
            }
        }
        createdPresentations.add(partner);
    }
}
