package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a shallow history pseudostate.
 */
public interface IShallowHistoryPresentation extends IPseudoStatePresentation {
}
