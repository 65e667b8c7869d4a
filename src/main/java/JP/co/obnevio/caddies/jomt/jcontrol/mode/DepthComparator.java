package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.util.Comparator;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

import unnamed.DiagramContext;

/**
 * Orders diagram nodes front first: a frame after every other node (it lies under what it holds,
 * so it is picked only where no other node is), then by depth order (see
 * {@link DiagramMode#getDepthOrder}), the smaller first, and among equal depths by layer, the
 * higher first.
 */
public class DepthComparator implements Comparator<DiagramContext> {

    @Override
    public int compare(DiagramContext a, DiagramContext b) {
        boolean aFrame = DiagramMode.getPresentation(a) instanceof IFramePresentation;
        if (aFrame != DiagramMode.getPresentation(b) instanceof IFramePresentation) {
            return aFrame ? 1 : -1;
        }
        int byDepth = Integer.compare(DiagramMode.getDepthOrder(a), DiagramMode.getDepthOrder(b));
        if (byDepth != 0) {
            return byDepth;
        }
        return Integer.compare(b.getLayer(), a.getLayer());
    }
}
