package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class ClassifierRolePresentation implements IClassifierRolePresentation, IObjectPresentation, UPresentation {
}
