package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

/**
 * An object: an instance of classes.
 */
public class UObjectImp extends UInstanceImp implements UObject {
}
