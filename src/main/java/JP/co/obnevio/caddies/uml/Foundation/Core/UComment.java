package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A comment (a note) annotating model elements; its text is its name.
 */
public interface UComment extends UModelElement {

    /**
     * @return the elements this comment annotates
     */
    List getAnnotatedElement();

    /**
     * Annotates the element, on both ends.
     */
    void addAnnotatedElement(UModelElement element);

    void removeAnnotatedElement(UModelElement element);
}
