package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.ExObservable;

public class CompositeStatePresentation extends ExObservable implements ICompositeStatePresentation {
}
