package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Decides which elements the views (the model tree, the alias table, the merge dialog) show. They
 * leave out the elements the model keeps but the user is never shown (see
 * {@link ClassifierUtil2#isHiddenElement(UElement)}).
 */
public class ViewFilterService {

    private static final ViewFilterService instance = new ViewFilterService();

    private ViewFilterService() {
    }

    /**
     * @return the filter the views share
     */
    public static ViewFilterService getInstance() {
        return instance;
    }

    /**
     * An element missing on one side (null), as in a merge, is shown.
     *
     * @param element an element, or null
     * @return true when views show the element
     */
    public boolean accepts(Object element) {
        return !(element instanceof UElement) || !ClassifierUtil2.isHiddenElement((UElement) element);
    }
}
