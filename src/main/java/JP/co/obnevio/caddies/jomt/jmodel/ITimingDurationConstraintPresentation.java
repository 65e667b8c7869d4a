package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A duration constraint of a timing diagram: a level line across a lifeline from the start of one
 * time unit (server 0) to the start of another (server 1).
 */
public interface ITimingDurationConstraintPresentation extends IDurationConstraintPresentation {
}
