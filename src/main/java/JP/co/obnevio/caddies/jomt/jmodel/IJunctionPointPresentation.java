package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a junction pseudostate.
 */
public interface IJunctionPointPresentation extends IPseudoStatePresentation {
}
