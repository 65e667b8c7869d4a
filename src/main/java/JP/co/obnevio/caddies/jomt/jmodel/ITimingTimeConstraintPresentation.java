package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A time constraint of a timing diagram, put on one end of a state line or of a timing message
 * (server 0).
 */
public interface ITimingTimeConstraintPresentation extends ITimeConstraintPresentation {
}
