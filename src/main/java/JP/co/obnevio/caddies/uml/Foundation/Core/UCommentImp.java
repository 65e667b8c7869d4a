package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a comment: its text (the name) and the elements it annotates, linked on
 * both ends.
 */
public class UCommentImp extends UModelElementImp implements UComment {

    private List annotatedElement = new ArrayList();

    @Override
    public List getAnnotatedElement() {
        return annotatedElement;
    }

    @Override
    public void addAnnotatedElement(UModelElement element) {
        if (annotatedElement.contains(element)) {
            return;
        }
        modified();
        annotatedElement.add(element);
        element.addAnnotatedElementInv(this);
    }

    @Override
    public void removeAnnotatedElement(UModelElement element) {
        if (!annotatedElement.contains(element)) {
            return;
        }
        modified();
        annotatedElement.remove(element);
        element.removeAnnotatedElementInv(this);
    }

    /**
     * A copy that annotates nothing yet.
     */
    @Override
    public Object clone() {
        UCommentImp copy = (UCommentImp) super.clone();
        copy.annotatedElement = new ArrayList();
        return copy;
    }
}
