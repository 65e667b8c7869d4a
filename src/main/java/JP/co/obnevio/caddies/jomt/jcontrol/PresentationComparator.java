package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.util.Comparator;

/**
 * Orders the presentations a font command works on: the node (rectangle) presentations before
 * the others (relations, which hang on the nodes), each group keeping its order.
 */
class PresentationComparator implements Comparator {

    PresentationComparator(SetFontCommand command) {
    }

    @Override
    public int compare(Object p1, Object p2) {
        return Integer.compare(rank(p1), rank(p2));
    }

    /**
     * @return 0 for a node presentation, 1 for any other
     */
    private int rank(Object presentation) {
        return presentation instanceof IRectPresentation ? 0 : 1;
    }
}
