package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The dashed line from a note (the source) to the presentation it annotates (the target); when
 * it annotates a part of it (an attribute, an operation), that element is its annotated element.
 */
public interface INoteAnchorPresentation extends IBinaryRelationPresentation {

    IUPresentation getNotePresentation();

    /**
     * @return the element annotated through this anchor, or null for the target's model
     */
    UModelElement getAnnotatedElement();

    void setAnnotatedElement(UModelElement element);
}
