package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.util.Comparator;

import unnamed.DiagramContext;

/**
 * Orders diagram nodes front first: by depth order (see {@link DiagramMode#getDepthOrder}), the
 * smaller first, and among equal depths by layer, the higher first.
 */
public class DepthComparator implements Comparator<DiagramContext> {

    @Override
    public int compare(DiagramContext a, DiagramContext b) {
        int byDepth = Integer.compare(DiagramMode.getDepthOrder(a), DiagramMode.getDepthOrder(b));
        if (byDepth != 0) {
            return byDepth;
        }
        return Integer.compare(b.getLayer(), a.getLayer());
    }
}
