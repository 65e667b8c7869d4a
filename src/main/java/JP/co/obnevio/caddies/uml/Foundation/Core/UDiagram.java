package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;

/**
 * A diagram: a model element that holds the presentations drawn on it, a type ("Class Diagram",
 * "ER Diagram", ...) and a map of display styles.
 */
public interface UDiagram extends UModelElement, IStyleMapOwner {

    /**
     * @return the presentations drawn on this diagram, in the order they were added
     */
    List getPresentations();

    /**
     * @return the presentations drawn on this diagram that pass the filter, in their order, in a
     *         new list
     */
    List getPresentations(Predicate<Object> filter);

    /**
     * Puts the presentation on this diagram. The presentation's own link to the diagram is set by
     * the caller.
     */
    void addPresentation(IUPresentation presentation);

    void removePresentation(IUPresentation presentation);

    /**
     * @return the diagram type, e.g. "Class Diagram"; null until it is set
     */
    String getDiagramType();

    void setDiagramType(String diagramType);

    /**
     * @return the live map of style keys to values
     */
    Map getStyleMap();

    /**
     * Makes the map this diagram's style map; the diagram keeps the map itself.
     */
    void setStyles(Map styles);

    void addStyleMap(String key, String value);

    /**
     * @return the style value of the key, or null
     */
    String getStyleMapFromKey(String key);

    void clearStyleMap();

    /**
     * @return whether elements may be pasted into the diagram: neither it nor an enclosing
     *         namespace is read-only
     */
    boolean isContentsPastable();

    /**
     * Copies the diagram's own values (type and styles) from the other diagram; name, owner and
     * presentations stay.
     */
    void copyAttributes(UDiagram source);
}
