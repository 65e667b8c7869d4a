package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * What a figure of a diagram view or a node of a tree stands for: an element, the presentation
 * that shows it, and which part of that presentation the figure is (its part name, the key of the
 * property it shows, an index among like parts).
 */
public class PresentationHolder {

    /** What the holder was made for. */
    private final Object content;

    private final UElement element;

    private IUPresentation presentation;

    /** The key of the property shown (a tagged value's tag, "Multiplicity", ...), or null. */
    private Object key = null;

    /** The name of the part of the presentation ("name", "lifeline", ...), or null. */
    private String partName = null;

    /** The index of the part among like parts (an operand, a region), or null. */
    private Object index = null;

    private DiagramViewInfo diagramViewInfo = null;

    /**
     * A holder of an element that no presentation shows (a node of the model tree).
     */
    public PresentationHolder(UElement element) {
        this.content = element;
        this.element = element;
    }

    /**
     * A holder of a presentation, standing for the element it shows.
     */
    public PresentationHolder(IUPresentation presentation) {
        this.content = presentation;
        this.presentation = presentation;
        this.element = presentation.getModel();
    }

    /**
     * A holder of one part of a presentation (the "lifeline" below a lifeline's head box).
     */
    public PresentationHolder(IUPresentation presentation, String partName) {
        this(presentation);
        this.partName = partName;
    }

    /**
     * A holder of an element and the presentation that shows it.
     */
    public PresentationHolder(UModelElement element, IUPresentation presentation) {
        this.content = element;
        this.element = element;
        this.presentation = presentation;
    }

    /**
     * @return the element the holder stands for, or null
     */
    public UElement getElement() {
        return element;
    }

    /**
     * @return the presentation, or null
     */
    public IUPresentation getPresentation() {
        return presentation;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @return what the holder was made for
     */
    public Object getContent() {
        return content;
    }

    public Object getKey() {
        return key;
    }

    /**
     * Sets the key of the property the part shows (a tagged value's tag).
     */
    public void setKey(Object key) {
        this.key = key;
    }

    public String getPartName() {
        return partName;
    }

    public Object getIndex() {
        return index;
    }

    /**
     * @return the model element the part is bound to (the element it shows), or null for a part
     *         of a presentation of no element (a shape, a mind map topic)
     */
    public Object getBinding() {
        return element;
    }

    public void setDiagramViewInfo(DiagramViewInfo diagramViewInfo) {
        this.diagramViewInfo = diagramViewInfo;
    }

    /**
     * @return the text a tree node of the holder shows: the label of a labelled presentation (a
     *         mind map topic) that stands for no element, else the element's name
     */
    @Override
    public String toString() {
        if (element == null && presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        return element == null ? "" : JomtUtilities.getNameString(element);
    }
}
