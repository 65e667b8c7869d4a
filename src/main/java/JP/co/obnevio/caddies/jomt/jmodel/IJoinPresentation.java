package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a join pseudostate.
 */
public interface IJoinPresentation extends IPseudoStatePresentation {
}
