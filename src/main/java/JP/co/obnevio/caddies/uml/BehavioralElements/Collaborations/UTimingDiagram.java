package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A timing diagram: full or compact mode, how durations are drawn in compact mode, the time
 * increment between units and whether units are shown.
 */
public interface UTimingDiagram extends UInteractionDiagram {

    /**
     * How a duration constraint is drawn in compact mode.
     */
    enum DurationCompactPattern {
        Hide, SingleLine, MultiLine
    }

    boolean isCompactMode();

    void setCompactMode(boolean compactMode);

    DurationCompactPattern getDurationCompactPattern();

    void setDurationCompactPattern(DurationCompactPattern pattern);

    /**
     * @return the time that passes from one time unit to the next
     */
    double getIncrement();

    void setIncrement(double increment);

    /**
     * @return whether new time units show their value
     */
    boolean isUnitVisible();

    void setUnitVisible(boolean unitVisible);
}
