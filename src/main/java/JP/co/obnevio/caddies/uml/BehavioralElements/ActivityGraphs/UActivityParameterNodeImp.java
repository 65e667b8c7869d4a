/*
 * Implements the activity parameter node exactly as an object flow state.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

public class UActivityParameterNodeImp extends UObjectFlowStateImp implements UActivityParameterNode {
}
