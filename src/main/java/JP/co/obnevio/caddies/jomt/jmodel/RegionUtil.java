package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * Regions of orthogonal states: a region is a composite state held by an orthogonal state. It has
 * no presentation of its own; it is drawn as part of the orthogonal state's.
 */
public class RegionUtil {

    private RegionUtil() {
    }

    /**
     * @return true for a composite state held by an orthogonal state; false for none
     */
    public static boolean isRegion(UCompositeState state) {
        UCompositeState container = state == null ? null : state.getContainer();
        return container != null && container.isOrthogonal();
    }

    /**
     * @return the presentation drawing the state: its own, or for a region that of the orthogonal
     *         state holding it; null when there is none
     */
    public static ICompositeStatePresentation getPresentation(UCompositeState state) {
        UCompositeState shown = state;
        while (isRegion(shown)) {
            shown = shown.getContainer();
        }
        for (Object presentation : shown.getPresentations()) {
            if (presentation instanceof ICompositeStatePresentation) {
                return (ICompositeStatePresentation) presentation;
            }
        }
        return null;
    }

    /**
     * @return the rectangle of the state as drawn: for a region, the region's part of the
     *         orthogonal state's presentation; null when the state is not shown
     */
    public static Rectangle2d getRect(UCompositeState state) {
        if (state == null) {
            return null;
        }
        ICompositeStatePresentation presentation = getPresentation(state);
        if (presentation == null) {
            return null;
        }
        if (isRegion(state)) {
            int index = state.getContainer().getRegions().indexOf(state);
            Rectangle2d region = presentation.getRegionBoundsRect(index);
            return region == null ? presentation.getRect() : region;
        }
        return presentation.getRect();
    }
}
