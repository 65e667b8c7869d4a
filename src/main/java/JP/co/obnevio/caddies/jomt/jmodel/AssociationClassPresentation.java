package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.util.ExObservable;

public class AssociationClassPresentation extends ExObservable implements IJomtPresentation {
}
