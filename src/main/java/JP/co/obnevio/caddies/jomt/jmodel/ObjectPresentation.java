package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.ExObservable;

public class ObjectPresentation extends ExObservable implements IObjectPresentation {
}
