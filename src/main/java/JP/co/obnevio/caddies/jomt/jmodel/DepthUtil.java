package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Depths of presentations on a diagram: a smaller depth is drawn in front of a larger one, so a
 * presentation put in front of all others gets a depth below the diagram's smallest.
 */
public class DepthUtil {

    private DepthUtil() {
    }

    /**
     * @param presentations presentations of a diagram; those without a depth are skipped
     * @return the largest depth among them, 0 when none has a depth
     */
    public static int getMaxDepth(List presentations) {
        boolean found = false;
        int max = 0;
        for (Object presentation : presentations) {
            if (presentation instanceof IJomtPresentation) {
                int depth = ((IJomtPresentation) presentation).getDepth();
                max = found ? Math.max(max, depth) : depth;
                found = true;
            }
        }
        return max;
    }

    /**
     * @param presentations presentations of a diagram; those without a depth are skipped
     * @return the smallest depth among them, 0 when none has a depth
     */
    public static int getMinDepth(List presentations) {
        boolean found = false;
        int min = 0;
        for (Object presentation : presentations) {
            if (presentation instanceof IJomtPresentation) {
                int depth = ((IJomtPresentation) presentation).getDepth();
                min = found ? Math.min(min, depth) : depth;
                found = true;
            }
        }
        return min;
    }

    /**
     * Puts the presentations in front of every other presentation of the diagram, keeping their
     * order among themselves: they get the depths just below the smallest depth of the others.
     */
    public static void setDepthAsForeground(UDiagram diagram, IUPresentation[] presentations) {
        List moved = new ArrayList();
        for (IUPresentation presentation : presentations) {
            if (presentation instanceof IJomtPresentation) {
                moved.add(presentation);
            }
        }
        if (moved.isEmpty()) {
            return;
        }
        List others = new ArrayList(diagram.getPresentations());
        others.removeAll(Arrays.asList(presentations));
        int front = getMinDepth(others);
        moved.sort(Comparator.comparingInt(p -> ((IJomtPresentation) p).getDepth()));
        int depth = front - moved.size();
        for (Object presentation : moved) {
            ((IJomtPresentation) presentation).setDepth(depth++);
        }
    }
}
