package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramContext;

/**
 * The figures shown over the nodes of a diagram view (highlights of the nodes being pointed at).
 */
public class NodeOverlay {

    private final List<DiagramContext> figures = new ArrayList<>();

    public void add(DiagramContext figure) {
        figures.add(figure);
    }

    public void remove(DiagramContext figure) {
        figures.remove(figure);
    }
}
