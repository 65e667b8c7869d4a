package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.ExObservable;

public class ActionStatePresentation extends ExObservable implements IActionStatePresentation {
}
