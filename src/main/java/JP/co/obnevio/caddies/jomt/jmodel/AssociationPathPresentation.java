package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of the association of an association class; its anchors are among its clients.
 */
public class AssociationPathPresentation extends AssociationPresentation
        implements IAssociationPathPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public List getAssociationClassAnchorPresentations() {
        List anchors = new ArrayList();
        for (Object client : clients) {
            if (client instanceof IAssociationClassAnchorPresentation
                    && ((IAssociationClassAnchorPresentation) client)
                            .getAssociationPathPresentation() == this) {
                anchors.add(client);
            }
        }
        return anchors;
    }
}
