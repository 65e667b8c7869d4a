/*
 * Accepts only association class models that the parent class also accepts. Collects the anchor
 * lines among the box's clients whose association class end is this box.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The box of an association class; its anchors (dashed lines to the path of its association) are
 * among its clients.
 */
public class AssociationClassPresentation extends ClassifierPresentation
        implements IAssociationClassPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UAssociationClass && super.isValidModel(element);
    }

    @Override
    public List getAssociationClassAnchorPresentations() {
        // Built anew on each call, so changing the result leaves the clients unchanged.
        List anchors = new ArrayList();
        for (Object client : clients) {
            // The identity check keeps only anchors whose source is this box. Any other client, or
            // an anchor whose source is another presentation, is skipped.
            if (client instanceof IAssociationClassAnchorPresentation
                    && ((IAssociationClassAnchorPresentation) client)
                            .getAssociationClassPresentation() == this) {
                anchors.add(client);
            }
        }
        return anchors;
    }
}
