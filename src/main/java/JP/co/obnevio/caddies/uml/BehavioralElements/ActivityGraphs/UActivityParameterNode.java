package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

public interface UActivityParameterNode {
}
