/*
 * Type for component instances, adding no members to an instance.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public interface UComponentInstance extends UInstance {
}
