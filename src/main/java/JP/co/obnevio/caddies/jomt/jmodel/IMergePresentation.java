package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a merge node.
 */
public interface IMergePresentation extends IPseudoStatePresentation {
}
