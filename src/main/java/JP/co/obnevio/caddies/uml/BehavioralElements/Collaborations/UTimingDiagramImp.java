package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * The implementation of a timing diagram.
 */
public class UTimingDiagramImp extends UInteractionDiagramImp implements UTimingDiagram {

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
}
