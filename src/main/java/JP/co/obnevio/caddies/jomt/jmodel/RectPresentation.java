package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.ExObservable;

public class RectPresentation extends ExObservable implements IRectPresentation {
}
