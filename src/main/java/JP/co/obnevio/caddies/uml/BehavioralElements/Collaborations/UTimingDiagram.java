package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;

import java.util.List;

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

    /**
     * @return a new list of the time units on the diagram's frame, in the order of their index
     */
    List getTimeUnitPresentations();

    /**
     * @return the lifeline placed lowest on the diagram (the last of the chain), or null
     */
    ILifelinePresentation getLastLifelinePresentation();

    /**
     * @return the lifeline whose band holds the height, or null
     */
    ILifelinePresentation getLifelinePresentation(double y);

    /**
     * @return the x where the time axis starts: the left side of the first time unit; without
     *         units, right of the names and state labels of the lifelines
     */
    double getTimeUnitBaseX();
}
