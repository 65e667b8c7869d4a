package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

public interface UStereotype extends UGeneralizableElement {
}
