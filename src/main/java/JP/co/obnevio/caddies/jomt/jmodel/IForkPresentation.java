package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a fork pseudostate.
 */
public interface IForkPresentation extends IPseudoStatePresentation {
}
