package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A generalization drawn from the super element (the source) to the sub element (the target); it
 * may share its line to the super element with others, in a group.
 */
public interface IGeneralizationPresentation extends IBinaryRelationPresentation {

    IUPresentation getSuperPresentation();

    void setSuperPresentation(IUPresentation presentation);

    IUPresentation getSubPresentation();

    void setSubPresentation(IUPresentation presentation);

    /**
     * @return whether it belongs to a group
     */
    boolean isShared();

    /**
     * @return the group it belongs to, or null
     */
    IGeneralizationGroupPresentation getSharedGroup();

    void setSharedGroup(IGeneralizationGroupPresentation group);

    void unsetSharedGroup();
}
