package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * A stereotype as the editor makes it.
 */
public class JUStereotype extends UStereotypeImp {
}
