package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A containment line from the parent (the source) to the child (the target); it may share its
 * line to the parent with others, in a group.
 */
public interface IContainmentPresentation extends IBinaryRelationPresentation {

    IUPresentation getParentPresentation();

    void setParentPresentation(IUPresentation parent);

    IUPresentation getChildPresentation();

    void setChildPresentation(IUPresentation child);

    /**
     * @return whether it belongs to a group
     */
    boolean isShared();

    /**
     * @return the group it belongs to, or null
     */
    IContainmentGroupPresentation getSharedGroup();

    void setSharedGroup(IContainmentGroupPresentation group);

    void unsetSharedGroup();
}
