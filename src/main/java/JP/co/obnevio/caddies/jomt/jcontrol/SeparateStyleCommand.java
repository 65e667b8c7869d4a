package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Takes generalizations and containment lines out of the groups whose line they share, so each is
 * drawn on its own; a group of the diagram left with no member is removed.
 */
public class SeparateStyleCommand extends AbstractCommand {

    /** The generalizations and containment lines to separate. */
    private List presentations = new ArrayList();

    /** The diagram the lines are on. */
    private UDiagram diagram;

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (Object p : presentations) {
            if (p instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation generalization = (IGeneralizationPresentation) p;
                if (generalization.isShared()) {
                    generalization.getSharedGroup().remove(generalization);
                }
            } else if (p instanceof IContainmentPresentation) {
                IContainmentPresentation containment = (IContainmentPresentation) p;
                if (containment.isShared()) {
                    containment.getSharedGroup().remove(containment);
                }
            }
        }
        if (diagram == null) {
            return;
        }
        // Iterates over a copy: removing a group takes it off the diagram's list.
        for (Object p : new ArrayList(diagram.getPresentations())) {
            if (p instanceof IGeneralizationGroupPresentation
                    && ((IGeneralizationGroupPresentation) p).getSharedPresentations().isEmpty()) {
                ((IUPresentation) p).remove();
            } else if (p instanceof IContainmentGroupPresentation
                    && ((IContainmentGroupPresentation) p).getSharedPresentations().isEmpty()) {
                ((IUPresentation) p).remove();
            }
        }
    }
}
