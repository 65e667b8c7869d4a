package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of an entry point.
 */
public interface IEntryPointPresentation extends IPseudoStatePresentation {
}
