package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Objects;

/**
 * The dashed line from a note (the source, server 0) to the presentation it annotates (the
 * target, server 1).
 */
public class NoteAnchorPresentation extends BinaryRelationPresentation
        implements INoteAnchorPresentation {

    private static final long serialVersionUID = 1L;

    /** The element annotated through this anchor: a part of the target, or its model. */
    protected UModelElement annotatedElement = null;

    @Override
    public IUPresentation getNotePresentation() {
        return getSourcePresentation();
    }

    @Override
    public UModelElement getAnnotatedElement() {
        return annotatedElement;
    }

    @Override
    public void setAnnotatedElement(UModelElement element) {
        if (Objects.equals(annotatedElement, element)) {
            return;
        }
        setChanged();
        annotatedElement = element;
    }
}
