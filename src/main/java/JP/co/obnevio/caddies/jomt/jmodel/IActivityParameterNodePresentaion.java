package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of an activity parameter node: an object node on the border of the activity's
 * frame, whose label is its server 0.
 */
public interface IActivityParameterNodePresentaion extends IObjectFlowStatePresentation {
}
