/*
 * Node instance that inherits everything from UInstanceImp and adds nothing.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UNodeInstanceImp extends UInstanceImp implements UNodeInstance {
}
