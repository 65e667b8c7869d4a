package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The dashed line from the box of an association class (the source) to the path of its
 * association (the target).
 */
public interface IAssociationClassAnchorPresentation extends IBinaryRelationPresentation {

    IUPresentation getAssociationClassPresentation();

    IUPresentation getAssociationPathPresentation();
}
