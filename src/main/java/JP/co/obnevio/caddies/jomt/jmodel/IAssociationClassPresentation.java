package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * The box of an association class, joined to the path of its association by anchors.
 */
public interface IAssociationClassPresentation extends IClassifierPresentation {

    /**
     * @return a new list of the anchors that join the box to association paths
     */
    List getAssociationClassAnchorPresentations();
}
