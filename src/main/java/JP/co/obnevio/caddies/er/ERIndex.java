package JP.co.obnevio.caddies.er;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An index of an ER entity, owned by the entity, over some of its attributes.
 */
public interface ERIndex extends UModelElement {

    boolean isUnique();

    void setUnique(boolean unique);

    /**
     * @return whether the index is a key index
     */
    boolean isKey();

    void setKey(boolean key);

    /**
     * @return the indexed attributes, in their order
     */
    List getERAttributes();

    /**
     * Adds the attribute at the end, on both ends.
     */
    void addERAttribute(ERAttribute attribute);

    void removeERAttribute(ERAttribute attribute);
}
