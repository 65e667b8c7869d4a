package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * The path of the association of an association class, joined to its box by anchors.
 */
public interface IAssociationPathPresentation extends IAssociationPresentation {

    /**
     * @return a new list of the anchors that join the path to association class boxes
     */
    List getAssociationClassAnchorPresentations();
}
