package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a deep history pseudostate.
 */
public interface IDeepHistoryPresentation extends IPseudoStatePresentation {
}
