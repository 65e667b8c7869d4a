package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;

public class BinaryRelationPresentation extends ExObservable implements IBinaryRelationPresentation, UPresentation {
}
