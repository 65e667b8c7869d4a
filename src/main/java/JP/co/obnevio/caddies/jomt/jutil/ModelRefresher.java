package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * Tells everything that shows a model element that the element changed.
 */
public class ModelRefresher {

    private ModelRefresher() {
    }

    /**
     * The element and each of its presentations are marked changed and notify their observers:
     * views showing them are drawn again, and presentations depending on them (lines on a node,
     * labels of a line) follow.
     */
    public static void refresh(UModelElement element) {
        if (element instanceof ExObservable) {
            ((ExObservable) element).setChanged();
            ((ExObservable) element).notifyObservers(null);
        }
        for (Object value : element.getPresentations().toArray()) {
            IUPresentation presentation = (IUPresentation) value;
            presentation.setChanged();
            presentation.notifyObservers(null);
        }
    }
}
