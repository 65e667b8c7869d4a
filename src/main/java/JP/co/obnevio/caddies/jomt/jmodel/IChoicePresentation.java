package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a choice pseudostate.
 */
public interface IChoicePresentation extends IPseudoStatePresentation {
}
