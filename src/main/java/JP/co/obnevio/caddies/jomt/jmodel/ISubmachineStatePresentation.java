package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a submachine state: a composite state standing for another state machine.
 */
public interface ISubmachineStatePresentation extends ICompositeStatePresentation {
}
