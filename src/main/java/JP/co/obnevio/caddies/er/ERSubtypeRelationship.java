package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

public interface ERSubtypeRelationship extends UGeneralization {
}
