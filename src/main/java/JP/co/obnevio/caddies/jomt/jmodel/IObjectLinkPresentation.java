package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

/**
 * A link between two objects, with the role names of its ends.
 */
public interface IObjectLinkPresentation extends IBinaryRelationPresentation {

    /**
     * @return the end of the link at the source, or null
     */
    ULinkEnd getLinkEndA();

    /**
     * @return the end of the link at the target, or null
     */
    ULinkEnd getLinkEndB();

    ILabelPresentation getRoleAPresentation();

    ILabelPresentation getRoleBPresentation();
}
