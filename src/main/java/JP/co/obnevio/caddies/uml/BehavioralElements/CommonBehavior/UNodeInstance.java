/*
 * Instance type for nodes; it declares no members beyond UInstance.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public interface UNodeInstance extends UInstance {
}
