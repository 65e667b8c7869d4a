/*
 * Component instance taking all its state and behavior from UInstanceImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UComponentInstanceImp extends UInstanceImp implements UComponentInstance {
}
