package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a classifier in state.
 */
public interface IClassifierInStatePresentation extends IJomtPresentation {
}
