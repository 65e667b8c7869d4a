package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;

public class IMMEdgePresentation extends ExObservable implements IUPresentation {
}
