package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of an exit point.
 */
public interface IExitPointPresentation extends IPseudoStatePresentation {
}
