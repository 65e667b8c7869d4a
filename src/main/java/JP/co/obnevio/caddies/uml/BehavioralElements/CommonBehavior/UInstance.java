package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An instance of classifiers: holds attribute values in slots and is joined to others by links.
 */
public interface UInstance extends UModelElement {

    /**
     * @return the classifiers this is an instance of, the first one the type shown
     */
    List getAllClassifiers();

    /**
     * Adds a classifier, on both ends (the classifier's instances).
     */
    void addClassifier(UClassifier classifier);

    void removeClassifier(UClassifier classifier);

    /**
     * @return the attribute links holding this instance's attribute values, in order
     */
    List getAllSlots();

    /**
     * Adds an attribute link, on both ends.
     */
    void addSlot(UAttributeLink slot);

    void removeSlot(UAttributeLink slot);

    /**
     * @return the link ends that join this instance to links
     */
    List getAllLinkEnds();

    /**
     * Puts a link end at this instance, on both ends.
     */
    void addLinkEnd(ULinkEnd linkEnd);

    void removeLinkEnd(ULinkEnd linkEnd);
}
