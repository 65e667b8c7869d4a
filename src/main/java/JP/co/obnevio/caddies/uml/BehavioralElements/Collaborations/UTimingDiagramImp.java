/*
 * Holds a timing diagram's display settings and works out layout from its presentations. The four
 * setters each mark the diagram modified and store the value. The queries scan getPresentations()
 * for the time units hanging on the frame (sorted by index), the lowest lifeline and the lifeline
 * whose band covers a height. They also find the x where the time axis begins: from the sorted
 * unit list, else from the lifelines' labels, else DEFAULT_TIME_UNIT_BASE_X.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Comparator;
import java.util.List;

/**
 * The implementation of a timing diagram.
 */
public class UTimingDiagramImp extends UInteractionDiagramImp implements UTimingDiagram {

    /** Where the time axis starts on a diagram without time units and lifelines. */
    public static final double DEFAULT_TIME_UNIT_BASE_X = 120;

    private boolean compactMode = false;

    private DurationCompactPattern durationCompactPattern = DurationCompactPattern.SingleLine;

    private double increment = 1.0;

    private boolean unitVisible = true;

    @Override
    public boolean isCompactMode() {
        return compactMode;
    }

    @Override
    public void setCompactMode(boolean compactMode) {
        // Every call marks the diagram modified, even when the value is unchanged; the same holds
        // for the other three setters.
        modified();
        this.compactMode = compactMode;
    }

    @Override
    public DurationCompactPattern getDurationCompactPattern() {
        return durationCompactPattern;
    }

    @Override
    public void setDurationCompactPattern(DurationCompactPattern pattern) {
        modified();
        this.durationCompactPattern = pattern;
    }

    @Override
    public double getIncrement() {
        return increment;
    }

    @Override
    public void setIncrement(double increment) {
        modified();
        this.increment = increment;
    }

    @Override
    public boolean isUnitVisible() {
        return unitVisible;
    }

    @Override
    public void setUnitVisible(boolean unitVisible) {
        modified();
        this.unitVisible = unitVisible;
    }

    @Override
    public List getTimeUnitPresentations() {
        // A unit counts once it hangs on the diagram's frame: CreateTimeUnitCommand numbers a new
        // unit by the count before it attaches it.
        List units = getPresentations(presentation -> presentation instanceof ITimeUnitPresentation
                && ((IUPresentation) presentation).getServers().stream()
                        .anyMatch(IFramePresentation.class::isInstance));
        // Ascending index, so get(0) in getTimeUnitBaseX is the unit with the smallest index.
        units.sort(Comparator.comparingInt(unit -> ((ITimeUnitPresentation) unit).getIndex()));
        return units;
    }

    @Override
    public ILifelinePresentation getLastLifelinePresentation() {
        ILifelinePresentation last = null;
        for (Object presentation : getPresentations()) {
            if (presentation instanceof ILifelinePresentation) {
                ILifelinePresentation lifeline = (ILifelinePresentation) presentation;
                // The >= lets a later lifeline win a tie: with two at minY 40, the one listed
                // later in getPresentations() is returned.
                if (last == null || lifeline.getMinY() >= last.getMinY()) {
                    last = lifeline;
                }
            }
        }
        return last;
    }

    @Override
    public ILifelinePresentation getLifelinePresentation(double y) {
        for (Object presentation : getPresentations()) {
            if (presentation instanceof ILifelinePresentation) {
                ILifelinePresentation lifeline = (ILifelinePresentation) presentation;
                // Bands are half-open: for a lifeline spanning 40 to 100, y 40 matches and y 100
                // does not, so a shared edge belongs to the lifeline below. Where bands overlap,
                // the first one listed is returned.
                if (lifeline.getMinY() <= y && y < lifeline.getMaxY()) {
                    return lifeline;
                }
            }
        }
        return null;
    }

    @Override
    public double getTimeUnitBaseX() {
        List units = getTimeUnitPresentations();
        if (!units.isEmpty()) {
            return ((ITimeUnitPresentation) units.get(0)).getMinX();
        }
        // -Double.MAX_VALUE stays in place when the diagram has no lifelines, which selects the
        // default below.
        double base = -Double.MAX_VALUE;
        for (Object presentation : getPresentations()) {
            if (!(presentation instanceof ILifelinePresentation)) {
                continue;
            }
            ILifelinePresentation lifeline = (ILifelinePresentation) presentation;
            List labels = lifeline.getStateConditionPresentations();
            // A lifeline without state labels counts by its default width; one with labels counts
            // only by their right edges. Example: a lifeline at minX 10 with default width 100
            // gives 110, and another whose rightmost label ends at 150 gives 150, so the base is
            // 150.
            if (labels.isEmpty()) {
                base = Math.max(base, lifeline.getMinX() + lifeline.getDefaultWidth());
            }
            for (Object label : labels) {
                base = Math.max(base, ((ILabelPresentation) label).getMaxX());
            }
        }
        return base == -Double.MAX_VALUE ? DEFAULT_TIME_UNIT_BASE_X : base;
    }
}
