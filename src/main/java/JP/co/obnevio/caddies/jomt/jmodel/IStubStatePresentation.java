package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a stub state of a submachine state.
 */
public interface IStubStatePresentation extends IStateVertexPresentation {
}
