package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface ERIndex extends UModelElement {
}
