package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * Regions of orthogonal states: a region is a composite state held by an orthogonal state. It has
 * no presentation of its own; it is drawn as part of the orthogonal state's.
 */
public class RegionUtil {

    private RegionUtil() {
    }

    /**
     * @return true for a composite state held by an orthogonal state
     */
    public static boolean isRegion(UCompositeState state) {
        UCompositeState container = state.getContainer();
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
}
