package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;

public class ClassifierRolePresentation extends ExObservable implements IClassifierRolePresentation, IObjectPresentation, UPresentation {
}
