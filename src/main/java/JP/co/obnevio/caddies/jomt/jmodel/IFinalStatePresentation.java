package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a final state (on a data flow diagram, of an anchor).
 */
public interface IFinalStatePresentation extends IStatePresentation {
}
