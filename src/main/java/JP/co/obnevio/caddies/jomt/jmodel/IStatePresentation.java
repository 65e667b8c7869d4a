package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a state (not a pseudostate).
 */
public interface IStatePresentation extends IStateVertexPresentation {
}
