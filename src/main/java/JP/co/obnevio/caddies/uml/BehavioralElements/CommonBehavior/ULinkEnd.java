package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One end of a link, at an instance.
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
}
