package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One end of a link, at an instance; an instance of an association end, which gives it its
 * aggregation and navigability.
 */
public interface ULinkEnd extends UModelElement {

    /**
     * @return the link this is an end of, or null
     */
    ULink getLink();

    /**
     * Sets the link, on both ends; null detaches it.
     */
    void setLink(ULink link);

    /**
     * @return the instance at this end, or null
     */
    UInstance getInstance();

    /**
     * Sets the instance, on both ends (the instance's link ends); null detaches it.
     */
    void setInstance(UInstance instance);

    /**
     * @return the association end this link end is an instance of, or null
     */
    UAssociationEnd getAssociationEnd();

    /**
     * Makes this an instance of the association end, on both ends (the association end's link
     * ends), leaving the former one; null detaches it.
     */
    void setAssociationEnd(UAssociationEnd associationEnd);
}
