package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a pseudostate (initial state, fork, join, choice, history, entry point, ...).
 */
public interface IPseudoStatePresentation extends IStateVertexPresentation {
}
