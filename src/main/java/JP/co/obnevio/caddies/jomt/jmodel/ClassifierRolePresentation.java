package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class ClassifierRolePresentation extends LabelPresentation implements IClassifierRolePresentation, IObjectPresentation, UPresentation {
}
