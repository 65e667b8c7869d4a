package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

/**
 * A parameter of an activity shown as an object node on the activity's border; typed by a
 * classifier-in-state like any object flow state.
 */
public interface UActivityParameterNode extends UObjectFlowState {
}
