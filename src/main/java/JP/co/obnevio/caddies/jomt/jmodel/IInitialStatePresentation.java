package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of an initial pseudostate.
 */
public interface IInitialStatePresentation extends IPseudoStatePresentation {
}
